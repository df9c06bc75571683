/*
 * Sets result to true exactly when the argument's type code is 14, the code that the list casts in
 * these functions rely on.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * islist(x): true for a list.
 */
public class IsListFunction extends UnaryFunction {

  public IsListFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument.getType() == 14;
  }
}
