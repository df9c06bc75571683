/*
 * Evaluates the script call adj(m), returning the adjugate of its argument or, when none can be
 * formed, the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * adj(m): the adjugate of the square matrix m.
 */
public class AdjugateFunction extends ArgumentFormula {

  public AdjugateFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue m = evaluateArg(args[0]);
    if (m.getType() == 14) {
      ComplexList adj = ((ComplexList) m).adjugate();
      // A null adjugate returns the null value without reaching failIfArgumentMissing below.
      if (adj != null) {
        return adj;
      }
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
