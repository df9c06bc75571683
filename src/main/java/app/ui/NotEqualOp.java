package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class NotEqualOp extends ArgumentFormula {
  public NotEqualOp(CindyScriptCompiler p) {
    super(p);
  }

  public Value evaluate() {
    // An undefined operand gives NullValue, not false.
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }

    Value v0 = args[0].evaluate();
    Value v1 = args[1].evaluate();

    BoolValue re = newBoolean();
    re.setFlag(!ValueOps.valuesEqual(v0, v1));
    return re;
  }
}
