/*
 * Sets result to true exactly when the argument's type code is 13, the code these functions use
 * for text values.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isstring(x): true for a string.
 */
public class IsStringFunction extends UnaryFunction {

  public IsStringFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument.getType() == 13;
  }
}
