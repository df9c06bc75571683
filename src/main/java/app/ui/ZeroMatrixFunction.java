/*
 * Evaluates both arguments and, only when both have type 2, the type read here as Complex, builds
 * a list of rows, each a new list of fresh Complex entries.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * zeromatrix(m, n): the m by n matrix of zeros.
 */
public class ZeroMatrixFunction extends ArgumentFormula {

  public ZeroMatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    ScriptValue b = evaluateArg(args[1]);
    if (a.getType() == 2 && b.getType() == 2) {
      // The real parts are truncated toward zero, so 2.9 gives 2 rows, and 0.5 gives 0, which
      // yields the null value.
      int rows = (int) ((Complex) a).real;
      int cols = (int) ((Complex) b).real;
      if (rows < 1 || cols < 1) {
        return NullValue.INSTANCE;
      }
      ComplexList m = newList();
      for (int i = 0; i < rows; i++) {
        ComplexList row = new ComplexList();
        for (int j = 0; j < cols; j++) {
          row.add(new Complex());
        }
        m.add(row);
      }
      return m;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
