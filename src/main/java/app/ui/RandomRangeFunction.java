package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * random(x): a random number between 0 and x; for complex x real and imaginary part are drawn
 * separately.
 */
public class RandomRangeFunction extends ArgumentFormula {

  public RandomRangeFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    if (a.getType() == 2) {
      Complex c = (Complex) a;
      Complex r = newComplex();
      r.assign(c.real * ValueOps.random.nextDouble(), c.imag * ValueOps.random.nextDouble());
      return r;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
