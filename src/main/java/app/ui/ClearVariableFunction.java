package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * clear(x): drops the value of the variable x and of its local levels; x is undefined afterwards.
 */
public class ClearVariableFunction extends ArgumentFormula {

  public ClearVariableFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0] instanceof CallStack) {
      ((CallStack) args[0]).reset();
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
