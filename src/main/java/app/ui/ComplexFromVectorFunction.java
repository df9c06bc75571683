/*
 * Combines a pair [x, y] of complex numbers into the single number x + i*y; any other argument
 * gives the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * complex([x, y]): the number x + i*y; the inverse of gauss(z).
 */
public class ComplexFromVectorFunction extends ArgumentFormula {

  public ComplexFromVectorFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue v = evaluateArg(args[0]);
    if (v.getType() == 14 && ((ComplexList) v).isPair()) {
      Complex x = (Complex) ((ComplexList) v).get(0);
      Complex y = (Complex) ((ComplexList) v).get(1);
      Complex r = newComplex();
      // Since i*y = -y.imag + i*y.real, the real part is x.real - y.imag and the imaginary part is
      // x.imag + y.real; [3, 4] gives 3 + 4i.
      r.assign(x.real - y.imag, x.imag + y.real);
      return r;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
