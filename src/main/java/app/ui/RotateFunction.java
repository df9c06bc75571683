package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * rotate(w): turns what is drawn afterwards by the angle w about the origin.
 */
public class RotateFunction extends ArgumentFormula {

  public RotateFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    if (a.getType() == 2) {
      if (((EditorMode) compiler).active) {
        double w = ((Complex) a).real;
        // the drawing keeps y downwards, where a turn of the script's plane by w is one by -w
        Matrix m = VectorUtils.pointsToMatrix(new Vec(0.0, 0.0, 1.0), new Vec(Math.cos(w), -Math.sin(w), 1.0));
        Matrix inverse = new Matrix();
        inverse.assign(m).invert().normalize();
        compiler.getDrawBuffer().addLine(m, inverse);
      }
      return a;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
