/*
 * Tests whether a value is a real odd integer; any value that is not a number gives false.
 */
package app.ui;

import de.telnetec.math.Complex;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isodd(x): true for a real odd integer.
 */
public class IsOddFunction extends UnaryFunction {

  public IsOddFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    if (argument.getType() == 2) {
      Complex a = (Complex) argument;
      // A floor equal to the value means it is an integer; the absolute remainder handles
      // negatives, so -3 % 2 is -1.0 and gives 1.0, while 4 % 2 is 0.0.
      result.value = a.isReal() && Math.floor(a.real) == a.real && Math.abs(a.real % 2.0) == 1.0;
    } else {
      result.value = false;
    }
  }
}
