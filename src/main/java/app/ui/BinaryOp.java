package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public abstract class BinaryOp extends BinaryFunction2 {
  public BinaryOp(CindyScriptCompiler p) {
    super(p);
  }

  public void bindArgs() {
    // Needs three arguments: args[0] is evaluated as a list, args[1] becomes value and args[2]
    // becomes extra.
    values = args[0].evaluate().asList();

    extra = args[2];
    value = args[1];
  }

  public Value evaluate() {
    // An undefined operand yields NullValue without reaching super.evaluate().
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }

    return super.evaluate();
  }

  public Vector collectArgs(Vector v) {
    super.collectArgs(v);

    // A CallStack in the second argument is removed from the collected arguments.
    if (args[1] instanceof CallStack) {
      v.remove(args[1]);
    }
    return v;
  }
}
