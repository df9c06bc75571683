package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * dist(a, b): the distance of two numbers or of two vectors (points given by their coordinates).
 */
public class DistanceFunction extends ArgumentFormula {

  public DistanceFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    ScriptValue b = evaluateArg(args[1]);
    TypedValue d = Arithmetic.subtract(a, b);
    Complex r = newComplex();
    if (d.getType() == 2) {
      r.setReal(((Complex) d).abs());
      return r;
    }
    if (d.getType() == 14 && ((ComplexList) d).isAllComplex()) {
      r.setReal(Math.sqrt(((ComplexList) d).sumOfNorms()));
      return r;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
