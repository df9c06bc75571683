/*
 * Script node for a labelled integer position; its text is the label, its type code is 12 and it
 * always reports itself defined.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class LabeledPoint extends ScriptNode
{
  public LabeledPoint(final int x, final int y, final String label, final CindyScriptCompiler compiler)
  {
    super(compiler);
    this.x = x;
    this.y = y;
    this.label = label;
  }

  public String toText()
  {
    return label;
  }

  public int x, y;

  public int getX()
  {
    return x;
  }

  public void setX(final int x)
  {
    this.x = x;
  }

  public int getY()
  {
    return y;
  }

  public void setY(final int y)
  {
    this.y = y;
  }

  public String label;

  public String getLabel()
  {
    return label;
  }

  public int getType()
  {
    return 12;
  }

  public boolean isDefined()
  {
    return true;
  }

  /**
   * Moves in place by the same offset on both axes, e.g. (3,5) with 2 becomes (5,7), and returns
   * this node.
   */
  public LabeledPoint translate(final int xo)
  {
    x += xo;
    y += xo;
    return this;
  }
}
