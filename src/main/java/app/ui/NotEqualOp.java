/*
 * Script inequality. An undefined operand gives the null value; otherwise a new boolean holds the
 * negation of ValueOps.valuesEqual on both evaluated values.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class NotEqualOp extends ArgumentFormula {
  public NotEqualOp(CindyScriptCompiler p) {
    super(p);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }

    ScriptValue v0 = args[0].evaluate();
    ScriptValue v1 = args[1].evaluate();

    BoolValue re = newBoolean();
    re.setFlag(!ValueOps.valuesEqual(v0, v1));
    return re;
  }
}
