/*
 * Maps a list pair (a, b) of complex numbers to (-b, a), a quarter turn of the plane, through one
 * Vec2 field reused on each call; other input fails as a missing argument and gives the null
 * value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec2;

public class Rotate2D extends ArgumentFormula
{
  public Rotate2D(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  private Vec2 vector = new Vec2();

  public ScriptValue evaluate()
  {
    TypedValue value = evaluateArg(args[0]);
    if (value.getType() == 14 && ((ComplexList) value).isPair())
    {
      Vec2 ab = ((ComplexList) value).toVec2();
      vector.setComponents(-ab.real2, -ab.imag2, ab.real1, ab.imag1);
      return vector.asList();
    }
    else
    {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
  }
}
