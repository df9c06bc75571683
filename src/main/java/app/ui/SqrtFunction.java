package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * sqrt(z): the principal square root; sqrt(-4) is 2i.
 */
public class SqrtFunction extends BinaryComplexFunction {

  public SqrtFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.assign(z).sqrt();
  }
}
