/*
 * Base for three-argument script operators. prepare evaluates the first argument to a list and
 * keeps the second and third nodes. evaluate yields the null value when either of the first two is
 * undefined.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public abstract class BinaryOp extends BinaryFunction2 {
  public BinaryOp(CindyScriptCompiler p) {
    super(p);
  }

  public void prepare() {
    result5 = args[0].evaluate().asList();

    resultWrapper = args[2];
    builder = args[1];
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }

    return super.evaluate();
  }

  public Vector filter(Vector v) {
    super.filter(v);

    // A call-stack second argument is taken out of the vector the superclass filled.
    if (args[1] instanceof CallStack) {
      v.remove(args[1]);
    }
    return v;
  }
}
