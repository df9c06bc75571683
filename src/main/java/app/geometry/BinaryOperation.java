package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.Expression;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.StringValue;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * A binary arithmetic operator. Both operands are evaluated with elements replaced by their
 * values; two numbers or lists go to combine. When one operand is a string, both are taken as
 * text and go to concatenate, which only "+" supports.
 */
public abstract class BinaryOperation extends ArgumentFormula {

  public BinaryOperation(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public abstract Expression combine(Expression left, Expression right);

  /**
   * Strings have no rule by default.
   */
  public ScriptValue concatenate(StringValue left, StringValue right) {
    return NullValue.INSTANCE;
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue a = evaluateArg(args[0]);
    ScriptValue b = evaluateArg(args[1]);
    if (a.isUndefined() || b.isUndefined()) {
      return NullValue.INSTANCE;
    }
    if (a.getType() == 13 || b.getType() == 13) {
      // fresh copies, so the operands (string literals among them) stay unchanged
      return concatenate(new StringValue(compiler, a.toText()), new StringValue(compiler, b.toText()));
    }
    ScriptValue r = (ScriptValue) combine(a, b);
    if (r.isUndefined()) {
      failIfArgumentMissing();
    }
    return r;
  }
}
