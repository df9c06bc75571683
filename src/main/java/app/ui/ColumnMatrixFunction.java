package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * columnmatrix(v): the vector v as a matrix of one column.
 */
public class ColumnMatrixFunction extends ArgumentFormula {

  public ColumnMatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue v = evaluateArg(args[0]);
    if (v.getType() == 14) {
      return ((ComplexList) v.inverse()).wrapEachElement();
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
