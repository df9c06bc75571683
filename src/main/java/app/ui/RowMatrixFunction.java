package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * rowmatrix(v): the vector v as a matrix of one row.
 */
public class RowMatrixFunction extends ArgumentFormula {

  public RowMatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue v = evaluateArg(args[0]);
    if (v.getType() == 14) {
      return ((ComplexList) v.inverse()).wrapSelf();
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
