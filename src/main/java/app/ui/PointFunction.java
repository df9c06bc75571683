package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * point(v): a copy of the three numbers v marked as a point, so join and meet take it as one.
 */
public class PointFunction extends ArgumentFormula {

  public PointFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue v = args[0].evaluate();
    if (v.getType() == 14 && ((ComplexList) v).isTriple()) {
      ComplexList point = (ComplexList) v.inverse();
      point.tag = 1;
      return point;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
