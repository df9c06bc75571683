/*
 * Script predicate xor(a,b): true when exactly one of the two booleans is true, such as
 * xor(true,false).
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Exclusive or of two booleans: xor(a,b).
 */
public class XorPredicate extends PairTestOperator {

  public XorPredicate(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public boolean test(BoolValue a, BoolValue b) {
    return a.isTrue() != b.isTrue();
  }
}
