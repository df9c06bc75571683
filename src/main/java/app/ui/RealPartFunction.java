/*
 * apply stores z's real part in result and clears the imaginary part, so re(3+4i) gives 3.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * re(z): the real part.
 */
public class RealPartFunction extends BinaryComplexFunction {

  public RealPartFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void apply(Complex result, Complex z) {
    result.assign(z.real, 0.0);
  }
}
