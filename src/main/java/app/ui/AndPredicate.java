package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Logical and of two booleans: the operator "&" and and(a,b).
 */
public class AndPredicate extends PairTestOperator {

  public AndPredicate(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public boolean test(BoolValue a, BoolValue b) {
    return a.isTrue() && b.isTrue();
  }
}
