/*
 * Computes the complex tangent of z into result as its sine divided by its cosine.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * tan(z): sin(z)/cos(z).
 */
public class TanFunction extends BinaryComplexFunction {

  public TanFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    // The cosine goes into its own Complex before result is overwritten by the sine on the next
    // line.
    Complex c = new Complex().cos(z);
    result.sin(z).divide(c);
  }
}
