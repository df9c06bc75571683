package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * arcsin(z): the principal arc sine; real for real z between -1 and 1.
 */
public class ArcsinFunction extends BinaryComplexFunction {

  public ArcsinFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    if (z.isReal() && Math.abs(z.real) <= 1.0) {
      result.assign(Math.asin(z.real), 0.0);
    } else {
      // -i * log(i z + sqrt(1 - z^2))
      Complex root = new Complex(1.0, 0.0).subtract(new Complex(z).multiply(z)).sqrt();
      Complex w = new Complex(-z.imag, z.real).add(root);
      result.setLog(w).multiply(0.0, -1.0);
    }
    result.setUnit(3);
  }
}
