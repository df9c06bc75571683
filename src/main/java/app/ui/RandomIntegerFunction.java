package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * randominteger(n) and randomint(n): a random integer between 0 and n, n excluded; negative n
 * gives a number between n and 0.
 */
public class RandomIntegerFunction extends ArgumentFormula {

  public RandomIntegerFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    if (a.getType() == 2) {
      int n = (int) ((Complex) a).real;
      Complex r = newComplex();
      if (n == 0) {
        return r;
      }
      int k = ValueOps.random.nextInt(Math.abs(n));
      r.setReal(n < 0 ? -k : k);
      return r;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
