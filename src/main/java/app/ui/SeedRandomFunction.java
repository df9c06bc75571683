package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.Random;

/**
 * seedrandom(n): restarts the random numbers of the scripts with the seed n, so the following
 * random values repeat.
 */
public class SeedRandomFunction extends ArgumentFormula {

  public SeedRandomFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    if (a.getType() == 2) {
      ValueOps.random = new Random((long) ((Complex) a).real);
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
