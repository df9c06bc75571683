package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * linearsolve(m, b): the vector x with m*x = b for a regular square matrix m.
 */
public class LinearSolveFunction extends ArgumentFormula {

  public LinearSolveFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue m = evaluateArg(args[0]);
    ScriptValue b = evaluateArg(args[1]);
    if (m.getType() == 14 && b.getType() == 14) {
      ComplexList inv = ((ComplexList) m).matrixInverse();
      if (inv == null) {
        return NullValue.INSTANCE;
      }
      return (ScriptValue) ComplexList.multiplyAny(inv, (ComplexList) b);
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
