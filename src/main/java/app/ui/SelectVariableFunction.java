/*
 * Evaluates select(list, x, cond) by binding each list entry in turn to the variable x and
 * evaluating cond for it. The entries kept are those for which cond gives boolean true, in list
 * order.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * select(list, x, cond): the entries of the list for which cond is true, with x running through
 * the list.
 */
public class SelectVariableFunction extends ArgumentFormula {

  public SelectVariableFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    // An undefined list or condition, or a second argument that is no variable, gives the null
    // value before anything is evaluated.
    if (args[0].isUndefined() || args[2].isUndefined() || !(args[1] instanceof CallStack)) {
      return NullValue.INSTANCE;
    }
    ScriptValue list = args[0].evaluate().asList();
    if (list.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    CallStack var = (CallStack) args[1];
    ComplexList l = (ComplexList) list;
    ComplexList result = newList();
    // The push gives x its own top for the loop, and the pop after it restores the caller's value
    // of x.
    var.push();
    for (int i = 0; i < l.size() && !isAborted(); i++) {
      ScriptValue elem = (ScriptValue) l.get(i);
      var.setTopCopy(elem);
      ScriptValue cond = args[2].evaluate();
      // A condition that is not a boolean drops the entry, just like false.
      if (cond.getType() == 1 && ((BoolValue) cond).isTrue()) {
        result.add(elem);
      }
    }
    var.pop();
    return result;
  }

  /**
   * x is bound inside the call, so it is taken out of the free variables the arguments report.
   */
  public Vector filter(Vector free) {
    super.filter(free);
    free.remove(args[1]);
    return free;
  }
}
