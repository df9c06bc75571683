package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * if(cond, body): evaluates body when cond is true and gives its value; otherwise nothing happens
 * and the value is undefined.
 */
public class IfThenFunction extends ArgumentFormula {

  public IfThenFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue cond = args[0].evaluate();
    if (cond.getType() == 1) {
      if (((BoolValue) cond).isTrue()) {
        return args[1].evaluate();
      }
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
