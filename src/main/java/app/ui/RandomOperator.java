/*
 * Script operator that returns a new complex number whose real part is the shared generator's next
 * random double and whose imaginary part is zero.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class RandomOperator extends ArgumentFormula {
  public RandomOperator(CindyScriptCompiler cs) {
    super(cs);
  }

  public ScriptValue evaluate() {
    Complex retVal = newComplex();
    retVal.assign(ValueOps.random.nextDouble(), 0);

    return retVal;
  }
}
