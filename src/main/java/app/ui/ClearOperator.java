/*
 * Script operator that empties the compiler's draw buffer and returns the null value without
 * evaluating any argument.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ClearOperator extends ArgumentFormula {

  public ClearOperator(CindyScriptCompiler cs) {
    super(cs);
  }

  public ScriptValue evaluate() {
    compiler.getDrawBuffer().clear();
    return NullValue.INSTANCE;
  }
}
