/*
 * Writes the imaginary part of z into the caller's result as a real number, with the result's own
 * imaginary part set to zero.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * im(z): the imaginary part.
 */
public class ImaginaryPartFunction extends BinaryComplexFunction {

  public ImaginaryPartFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.assign(z.imag, 0.0);
  }
}
