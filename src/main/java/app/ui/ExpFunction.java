/*
 * Evaluates exp(z) for a complex argument by writing the value into the given result instead of
 * returning a new number.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * exp(z): e to the power z.
 */
public class ExpFunction extends BinaryComplexFunction {

  public ExpFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.setExp(z);
  }
}
