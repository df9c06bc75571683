package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * apply(list, expr) evaluates expr with # running through the list and gives the list of the
 * results; apply(list, x, expr) does the same with the variable x.
 */
public class ApplyFunction extends ArgumentFormula {

  public ApplyFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[args.length - 1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue list = args[0].evaluate().asList();
    CallStack var = compiler.symbolTable.hashVariable;
    if (args.length == 3) {
      if (!(args[1] instanceof CallStack)) {
        failIfArgumentMissing();
        return NullValue.INSTANCE;
      }
      var = (CallStack) args[1];
    }
    if (list.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ScriptNode body = args[args.length - 1];
    ComplexList l = (ComplexList) list;
    ComplexList result = newList();
    var.push();
    for (int i = 0; i < l.size() && !isAborted(); i++) {
      var.setTopCopy((ScriptValue) l.get(i));
      result.add(body.evaluate().inverse());
    }
    var.pop();
    return result;
  }

  public Vector filter(Vector free) {
    super.filter(free);
    if (args.length == 3) {
      free.remove(args[1]);
    }
    return free;
  }
}
