package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * One shared filter that accepts only elements passing the default filter that are graphical.
 */
public class VisibleFilter extends DefaultElementFilter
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

    public boolean accepts(PGElement pgelement)
    {
        return super.accepts(pgelement) && pgelement.isGraphical();
    }
}
