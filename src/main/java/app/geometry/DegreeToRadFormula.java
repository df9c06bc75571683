/*
 * Script function that converts a degree value to radians when called with exactly one argument,
 * returning a new number and not the evaluated argument.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class DegreeToRadFormula extends ScriptFunction
{

  public DegreeToRadFormula(CindyScriptCompiler env)
  {
    super(env);
  }

  public ScriptValue evaluate()
  {
    // Runs only when the first argument is present and the second is missing; every other
    // combination yields the null value.
    if(args[1].isUndefined() && !args[0].isUndefined())
    {
      Expression e0 = evaluateArg(args[0]);
      if(e0.getType() == 2)
      {
        Complex c = newComplex();
        // The factor is pi/180, so 180 becomes pi and 90 becomes pi/2.
        c.assign((Complex)e0).multiply(0.0174532925199432957692369076848861271344287188854172545609719144);
        c.setUnit(3);
        return c;
      }
      else
        return NullValue.INSTANCE;
    }
    else
      return NullValue.INSTANCE;
  }
}
