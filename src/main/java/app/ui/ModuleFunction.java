package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * module(vars, body): evaluates body with the variables of the list vars as local variables; after
 * it they have their former values again.
 */
public class ModuleFunction extends ArgumentFormula {

  public ModuleFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptNode[] locals = new ScriptNode[] { args[0] };
    if (args[0] instanceof Formula && ((Formula) args[0]).elements != null) {
      locals = (ScriptNode[]) ((Formula) args[0]).elements.toArray(new ScriptNode[0]);
    } else if (args[0] instanceof ArgumentFormula && !(args[0] instanceof CallStack)) {
      locals = ((ArgumentFormula) args[0]).args;
    }
    for (int i = 0; i < locals.length; i++) {
      if (locals[i] instanceof CallStack) {
        ((CallStack) locals[i]).push();
      }
    }
    ScriptValue result = args[1].evaluate();
    for (int i = locals.length - 1; i >= 0; i--) {
      if (locals[i] instanceof CallStack) {
        ((CallStack) locals[i]).pop();
      }
    }
    return result;
  }
}
