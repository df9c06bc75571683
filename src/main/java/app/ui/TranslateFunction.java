package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * translate([x, y]): moves what is drawn afterwards by the vector [x, y].
 */
public class TranslateFunction extends ArgumentFormula {

  public TranslateFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    if (a.getType() == 14 && ((ComplexList) a).isPair()) {
      if (((EditorMode) compiler).active) {
        ComplexList v = (ComplexList) a;
        Complex x = (Complex) v.get(0);
        Complex y = (Complex) v.get(1);
        // the drawing keeps y downwards: the script's [x, y] moves by (x, -y) there
        Matrix m = VectorUtils.pointsToMatrix(new Vec(x.real, -y.real, 1.0), new Vec(x.real + 1.0, -y.real, 1.0));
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
