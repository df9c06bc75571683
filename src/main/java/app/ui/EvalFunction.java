package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * eval(expr, x->a, y->b, ...): the value of expr with the variables named by the modifiers set to
 * the given values for this one evaluation.
 */
public class EvalFunction extends ArgumentFormula {

  public EvalFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    int n = getParameters().size();
    CallStack[] vars = new CallStack[n];
    for (int i = 0; i < n; i++) {
      Parameter p = (Parameter) getParameters().get(i);
      ScriptValue value = p.args[0].evaluate();
      vars[i] = compiler.symbolTable.getVariable(p.getName());
      if (vars[i] == null) {
        vars[i] = compiler.symbolTable.createVariable(p.getName(), NullValue.INSTANCE);
      }
      vars[i].push();
      vars[i].setTopCopy(value);
    }
    ScriptValue result = args[0].evaluate();
    for (int i = n - 1; i >= 0; i--) {
      vars[i].pop();
    }
    return result;
  }
}
