package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * allmasses(): the points that are masses of the physics simulation.
 */
public class AllMassesFunction extends ElementCollector {

  public AllMassesFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public boolean accepts(PGElement element) {
    return element instanceof PGPoint && ((PGPoint) element).getBehavior() instanceof Mass;
  }
}
