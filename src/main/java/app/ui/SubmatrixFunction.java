/*
 * Evaluates the list argument and both indexes, asks the list for its cofactorMinor when the type
 * checks pass, and otherwise gives NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * submatrix(m, i, j): the matrix m without its i-th row and j-th column (counted from 1).
 */
public class SubmatrixFunction extends ArgumentFormula {

  public SubmatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue m = args[0].evaluate().asList();
    ScriptValue i = evaluateArg(args[1]);
    ScriptValue j = evaluateArg(args[2]);
    if (m.getType() == 14 && i.getType() == 2 && j.getType() == 2) {
      // The indexes come from the real parts, truncated toward zero by the int cast, so 2.7
      // selects 2 and imaginary parts are ignored.
      ComplexList minor = ((ComplexList) m).cofactorMinor((int) ((Complex) i).real, (int) ((Complex) j).real);
      if (minor != null) {
        return minor;
      }
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
