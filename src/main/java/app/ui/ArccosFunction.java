package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * arccos(z): the principal arc cosine; real for real z between -1 and 1.
 */
public class ArccosFunction extends BinaryComplexFunction {

  public ArccosFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    if (z.isReal() && Math.abs(z.real) <= 1.0) {
      result.assign(Math.acos(z.real), 0.0);
    } else {
      // -i * log(z + i sqrt(1 - z^2))
      Complex root = new Complex(1.0, 0.0).subtract(new Complex(z).multiply(z)).sqrt();
      Complex w = new Complex(z).add(new Complex(-root.imag, root.real));
      result.setLog(w).multiply(0.0, -1.0);
    }
    result.setUnit(3);
  }
}
