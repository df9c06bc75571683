/*
 * Evaluates the matrix as a list and the index, asks the list for that column, and otherwise gives
 * the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * column(m, k): the k-th column (counted from 1) of the matrix m.
 */
public class ColumnFunction extends ArgumentFormula {

  public ColumnFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue m = args[0].evaluate().asList();
    ScriptValue k = evaluateArg(args[1]);
    if (m.getType() == 14 && k.getType() == 2) {
      // Only the real part counts, truncated: 2.9 picks column 2.
      return ((ComplexList) m).getColumn((int) ((Complex) k).real);
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
