/*
 * Shared singleton filter, created in the static initializer, that accepts an element only when
 * the base filter does and the element is graphical.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class VisibleFilter extends ElementFilter
{

    public static ElementFilter instance;

    static
    {
        instance = new VisibleFilter();
    }

    public static ElementFilter getInstance()
    {
        return instance;
    }

    public boolean acceptElement(PGElement pgelement)
    {
        return super.acceptElement(pgelement) && pgelement.isGraphical();
    }
}
