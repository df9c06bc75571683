/*
 * Walks the kernel's element list in order and adds one entry for each point whose behavior is a
 * Mass, holding the element, its position and its velocity.
 */
package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * amsdata(): the state of the masses of the simulation, one entry [mass, [x, y], [vx, vy]] per
 * mass point.
 */
public class AmsDataFunction extends ArgumentFormula {

  public AmsDataFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ComplexList result = newList();
    Vector elements = compiler.getKernel().elements;
    for (int i = 0; i < elements.size(); i++) {
      PGElement e = (PGElement) elements.elementAt(i);
      if (e instanceof PGPoint && ((PGPoint) e).getBehavior() instanceof Mass) {
        Mass m = (Mass) ((PGPoint) e).getBehavior();
        ComplexList entry = new ComplexList();
        entry.add(e);
        // Both y values are negated: a mass at y = 3 with velocityY = 2 gives [x, -3] and [vx,
        // -2].
        entry.add(ComplexList.of(m.getX(), -m.getY()));
        entry.add(ComplexList.of(m.velocityX, -m.velocityY));
        result.add(entry);
      }
    }
    return result;
  }
}
