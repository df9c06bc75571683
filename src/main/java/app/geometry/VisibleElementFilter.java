/*
 * Element filter, shared as one instance, that accepts exactly the elements whose marked flag is
 * false.
 */
package app.geometry;

import app.ui.ElementFilter;

import de.telnetec.geometry.PGElement;

public class VisibleElementFilter extends ElementFilter
{
  public static ElementFilter getInstance()
  {
    return INSTANCE;
  }

  public boolean acceptElement(PGElement el)
  {
    return !el.marked;
  }

  public static ElementFilter INSTANCE = new VisibleElementFilter();
}
