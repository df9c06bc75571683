/*
 * Script function that clamps the real part of a number to [0, 1] and returns it as the middle
 * entry of a three-entry list of zeros.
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

public class ClampFormula extends ScriptFunction
{
  public ClampFormula(CindyScriptCompiler env)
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
      col.add(new Complex(0.0));
      // Example: 1.7 gives [0, 1, 0] and 0.4 gives [0, 0.4, 0]; the imaginary part is ignored.
      col.add(new Complex(Math.max(0.0, Math.min(1.0, c.real)), 0.0));
      col.add(new Complex(0.0));
      return col;
    }

    // Reached for any value of a type other than 2, which this branch does not handle.
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }

}
