/*
 * Script function that turns a number into a fully saturated, fully bright colour whose hue is the
 * fractional part of the real part, returned as three channel values between 0 and 1.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.awt.Color;

public class HsbToRgbFormula extends ScriptFunction
{
  public HsbToRgbFormula(CindyScriptCompiler env)
  {
    super(env);
  }

  public ScriptValue evaluate()
  {
    if(args[0].isUndefined())
      return NullValue.INSTANCE;

    Expression e0 = args[0].evaluate();
    if(e0.getType() == 2)
    {
      Complex c = (Complex)e0;
      ComplexList col = new ComplexList();
      float f = (float)c.real;
      // Taking the fractional part wraps any real, negative ones included: 1.25 gives 0.25 and
      // -0.25 gives 0.75.
      float h = f - (float)Math.floor(f);
      float s = 1.0f;
      float b = 1.0f;
      h = Math.min(Math.max(h, 0.0f), 1.0f);
      s = Math.min(Math.max(s, 0.0f), 1.0f);
      b = Math.min(Math.max(b, 0.0f), 1.0f);
      int rgb = Color.HSBtoRGB(h,s,b);
      // Unpacks the red, green and blue bytes of the packed RGB int. For hue 0.25 these are 128,
      // 255 and 0, which become about 0.502, 1 and 0.
      int r = (rgb>>16)&255;
      int g = (rgb>>8)&255;
      int b2 = (rgb>>0)&255;
      col.add(new Complex(r/255.0));
      col.add(new Complex(g/255.0));
      col.add(new Complex(b2/255.0));
      return col;
    }

    // Reached for any value of a type other than 2, which this branch does not handle.
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }

}
