package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * arctan(z): the principal arc tangent; for real z the angle in (-pi/2, pi/2).
 */
public class ArctanFunction extends BinaryComplexFunction {

  public ArctanFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    if (z.isReal()) {
      result.assign(Math.atan(z.real), 0.0);
    } else {
      // i/2 * log((i+z)/(i-z))
      Complex num = new Complex(z.real, z.imag + 1.0);
      Complex den = new Complex(-z.real, 1.0 - z.imag);
      result.setLog(num.divide(den)).multiply(0.0, 0.5);
    }
    result.setUnit(3);
  }
}
