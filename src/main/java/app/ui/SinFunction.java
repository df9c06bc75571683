package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * sin(z): the sine of a complex number.
 */
public class SinFunction extends BinaryComplexFunction {

  public SinFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.sin(z);
  }
}
