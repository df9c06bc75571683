/*
 * Supplies the script function log, whose apply hook fills a caller-supplied Complex with the
 * logarithm of one complex argument.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * log(z): the principal natural logarithm.
 */
public class LogFunction extends BinaryComplexFunction {

  public LogFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * The method returns nothing, so the caller reads the logarithm from result after the call.
   */
  public void apply(Complex result, Complex z) {
    result.setLog(z);
  }
}
