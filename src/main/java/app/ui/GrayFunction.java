/*
 * Evaluates the first argument; a Complex (type code 2) yields a three-entry list of its real part
 * clamped to 0..1, and any other value yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * gray(g) and grey(g): the colour [g, g, g], g clamped to 0..1.
 */
public class GrayFunction extends ArgumentFormula {

  public GrayFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue g = evaluateArg(args[0]);
    if (g.getType() == 2) {
      // For example, a real part of 1.4 gives 1.0 and -0.3 gives 0.0; the imaginary part is
      // dropped.
      double v = Math.max(0.0, Math.min(1.0, ((Complex) g).real));
      ComplexList color = newList();
      color.add(new Complex(v));
      color.add(new Complex(v));
      color.add(new Complex(v));
      return color;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
