package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * prepend(x, list) and x <: list: a new list with x in front of the entries of list.
 */
public class PrependFunction extends ArgumentFormula {

  public PrependFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (args[0].isUndefined()) {
      return args[1].evaluate();
    }
    ScriptValue elem = args[0].evaluate();
    ScriptValue list = args[1].evaluate().asList();
    if (list.getType() == 14) {
      ComplexList result = newList();
      result.add(elem);
      result.addAll((ComplexList) list);
      return result;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
