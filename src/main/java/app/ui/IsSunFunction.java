package app.ui;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * issun(x): true for a point that is a sun of the physics simulation.
 */
public class IsSunFunction extends UnaryFunction {

  public IsSunFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument instanceof PGPoint && ((PGPoint) argument).getBehavior() instanceof Sun;
  }
}
