package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * cos(z): the cosine of a complex number.
 */
public class CosFunction extends BinaryComplexFunction {

  public CosFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.cos(z);
  }
}
