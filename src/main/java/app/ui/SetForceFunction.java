/*
 * Implements setforce by writing the given force into the Mass behaviour of a point, and returns
 * the null value.
 */
package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec2;

/**
 * setforce(A, [fx, fy]): sets the force acting on the mass A in this step of the simulation.
 */
public class SetForceFunction extends ArgumentFormula {

  public SetForceFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue p = args[0].evaluate();
    ScriptValue f = evaluateArg(args[1]);
    // Only a point whose behaviour is a Mass, together with a list that is a pair, sets a force;
    // anything else goes to failIfArgumentMissing.
    if (p instanceof PGPoint && ((PGPoint) p).getBehavior() instanceof Mass && f.getType() == 14
        && ((ComplexList) f).isPair()) {
      Mass mass = (Mass) ((PGPoint) p).getBehavior();
      Vec2 force = ((ComplexList) f).toVec2();
      mass.forceX = force.real1;
      // The second component is stored negated, so [1, 2] stores forceX 1 and forceY -2.
      mass.forceY = -force.real2;
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
