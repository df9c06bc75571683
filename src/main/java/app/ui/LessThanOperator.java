/*
 * Less-than for scripts: numbers compare by real part only, ignoring imaginary parts, and strings
 * compare lexicographically with String.compareTo.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class LessThanOperator extends ComparisonFunction {

  public LessThanOperator(CindyScriptCompiler cs) {
    super(cs);
  }

  public boolean compare(Complex a, Complex b) {
    return a.real < b.real;
  }

  public boolean compareStrings(String a, String b) {
    return a.compareTo(b) < 0;
  }
}
