/*
 * Script function that returns a boolean when its first argument evaluates to an expression of
 * type 14, cast to ComplexList: true unless that list's column count is -1. Otherwise, or when the
 * argument is undefined, it returns NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class BooleanResultFunction extends ScriptFunction {
  public BooleanResultFunction(CindyScriptCompiler cindyScriptCompiler) {
    super(cindyScriptCompiler);
  }

  @Override
  public ScriptValue evaluate() {
    if (this.args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    Expression expression = this.args[0].evaluate();
    if (expression.getType() == 14) {
      ComplexList complexList = (ComplexList) expression;
      BoolValue result = newBoolean();
      result.setFlag(complexList.getColumnCount() != -1);
      return result;
    }
    return NullValue.INSTANCE;
  }
}
