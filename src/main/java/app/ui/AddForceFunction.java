package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec2;

/**
 * addforce(A, [fx, fy]): adds the force to the one acting on the mass A in this step of the simulation.
 */
public class AddForceFunction extends ArgumentFormula {

  public AddForceFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue p = args[0].evaluate();
    ScriptValue f = evaluateArg(args[1]);
    if (p instanceof PGPoint && ((PGPoint) p).getBehavior() instanceof Mass && f.getType() == 14
        && ((ComplexList) f).isPair()) {
      Mass mass = (Mass) ((PGPoint) p).getBehavior();
      Vec2 force = ((ComplexList) f).toVec2();
      mass.addForce(force.real1, -force.real2);
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
