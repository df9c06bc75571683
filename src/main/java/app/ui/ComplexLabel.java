/*
 * A number element whose location text is its value formatted by the attribute context, and whose
 * drawable primitive comes from the visitor.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.math.Complex;

public class ComplexLabel extends NumberElement
{
  public String getLocation(AttributeContext s)
  {
    StringBuffer sb = new StringBuffer(30);
    s.formatValue(sb, value);
    return sb.toString();
  }

  public Complex value4 = new Complex();

  public String getTypeCode() { return "\u03b1"; }

  public DrawableElement createPrimitive(Visitor v) { return v.createFor(this); }
}
