package app.ui;

import de.telnetec.math.Complex;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isreal(x): true for a number whose imaginary part is zero.
 */
public class IsRealFunction extends UnaryFunction {

  public IsRealFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument.getType() == 2 && ((Complex) argument).isReal();
  }
}
