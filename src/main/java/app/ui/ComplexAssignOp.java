/*
 * Script operator on two complex values that copies the second into the first in place.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignOp extends BinaryComplexFunction {
  public ComplexAssignOp(CindyScriptCompiler p) {
    super(p);
  }

  public void apply(Complex v, Complex z1) {
    v.assign(z1);
  }
}
