package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * force(A): the force [fx, fy] acting on the mass A in the current step of the simulation.
 */
public class ForceFunction extends ArgumentFormula {

  public ForceFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue p = args[0].evaluate();
    if (p instanceof PGPoint && ((PGPoint) p).getBehavior() instanceof Mass) {
      Mass mass = (Mass) ((PGPoint) p).getBehavior();
      return ComplexList.of(mass.forceX, -mass.forceY);
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
