/*
 * Draws force arrows for masses, but only while the compiler's editor mode is active. With no
 * arguments it walks every element of the kernel; with an argument of type 11 it draws just that
 * element. The draw helper skips anything that is not a point with a Mass behavior, and adds
 * arrows to the compiler's draw buffer.
 */
package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * drawforces(A) draws the force on the mass A as an arrow from its position; drawforces() does so
 * for every mass of the simulation.
 */
public class DrawForcesFunction extends ArgumentFormula {

  public DrawForcesFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (!((EditorMode) compiler).active) {
      return NullValue.INSTANCE;
    }
    if (args.length == 0) {
      Vector elements = compiler.getKernel().elements;
      for (int i = 0; i < elements.size(); i++) {
        draw((PGElement) elements.elementAt(i));
      }
      return NullValue.INSTANCE;
    }
    ScriptValue a = args[0].evaluate();
    if (a.getType() == 11) {
      draw((PGElement) a);
      return NullValue.INSTANCE;
    }
    // Any other argument falls through to failIfArgumentMissing and yields the null value.
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }

  private void draw(PGElement e) {
    if (e instanceof PGPoint && ((PGPoint) e).getBehavior() instanceof Mass) {
      Mass m = (Mass) ((PGPoint) e).getBehavior();
      // Each arrow runs from the mass's position to that position plus its force. For a mass at
      // (1, 2) with force (0.5, -1), the arrow goes from (1, 2, 1) to (1.5, 1, 1).
      Vec from = new Vec(m.getX(), m.getY(), 1.0);
      Vec to = new Vec(m.getX() + m.forceX, m.getY() + m.forceY, 1.0);
      compiler.getDrawBuffer().addArrow(from, to, true);
    }
  }
}
