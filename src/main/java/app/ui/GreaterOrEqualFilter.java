package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * The fuzzy comparison "~>=": a number counts as smaller only by more than Complex.EPSILON.
 */
public class GreaterOrEqualFilter extends ComparisonFunction {

  public GreaterOrEqualFilter(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public boolean compare(Complex a, Complex b) {
    return a.real >= b.real - Complex.EPSILON;
  }

  public boolean compareStrings(String a, String b) {
    return a.compareTo(b) >= 0;
  }
}
