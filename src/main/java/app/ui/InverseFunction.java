package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * inverse(m): the inverse of the square matrix m; a singular matrix gives the undefined value.
 */
public class InverseFunction extends ArgumentFormula {

  public InverseFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue m = evaluateArg(args[0]);
    if (m.getType() == 14) {
      ComplexList inv = ((ComplexList) m).matrixInverse();
      if (inv != null) {
        return inv;
      }
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
