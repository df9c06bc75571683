package de.telnetec.animations;

import app.ui.Construction;
import app.ui.ExportContext;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.SimulationElement;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A fixed attracting centre on level 2 of the simulation: it pulls every mass m of the world
 * towards its point with the force mass*m/r^2. The square of the distance is softened by
 * SOFTENING^2 so that a mass passing through the centre is not flung away.
 */
public class Sun extends SimulationElement {

    public static final double SOFTENING = 0.1;

    public PGPoint point;
    /** The masses of the simulation. */
    public Vector world;
    public double mass = 100;

    private final double[] c = new double[2];

    public void setRotation(double time) {
        if (world == null || !Spring.locate(point, c))
            return;
        for (int i = 0; i < world.size(); i++) {
            Object o = world.elementAt(i);
            if (!(o instanceof Mass) || ((Mass) o).point == point)
                continue;
            Mass m = (Mass) o;
            double dx = c[0] - m.placeX, dy = c[1] - m.placeY;
            double r2 = dx * dx + dy * dy + SOFTENING * SOFTENING;
            double r = Math.sqrt(r2);
            double f = mass * m.mass / r2;
            m.addForce(f * dx / r, f * dy / r);
        }
    }

    /**
     * Adds the pull of this sun to the force on a single mass m, such as a probe that is not in
     * the world.
     */
    public void actOn(Mass m) {
        double[] at = new double[2];
        if (m.point == point || !Spring.locate(point, at))
            return;
        double dx = at[0] - m.placeX, dy = at[1] - m.placeY;
        double r2 = dx * dx + dy * dy + SOFTENING * SOFTENING;
        double r = Math.sqrt(r2);
        double f = mass * m.mass / r2;
        m.addForce(f * dx / r, f * dy / r);
    }

    /** The potential energy of m in the field of this sun. */
    public double potential(Mass m) {
        if (m.point == point || !Spring.locate(point, c))
            return 0;
        double dx = c[0] - m.placeX, dy = c[1] - m.placeY;
        return -mass * m.mass / Math.sqrt(dx * dx + dy * dy + SOFTENING * SOFTENING);
    }

    public void setParams(StringPGPair p, Complex m) {
        point = (PGPoint) p.element;
        mass = m.real;
        point.setBehavior(this);
        if (dispatcher != null && dispatcher.simulation != null)
            world = dispatcher.simulation.world;
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Sun();");
        out.println("          setParams(" + point + "," + Mass.num(mass) + ");");
        exportLevels(out, this, ctx);
        out.println("         }");
    }

    public int indexOf(String s) {
        if (s.equals("mass")) return 111;
        return super.indexOf(s);
    }

    public void setStyle(int code, ScriptNode n) {
        if (code == 111)
            Mass.number(n, mass);
        else
            super.setStyle(code, n);
    }

    public void drawValue(int code, ScriptValue value, Construction st) {
        if (code == 111 && value != null && value.getType() == 2) {
            mass = ((Complex) value).real;
            return;
        }
        super.drawValue(code, value, st);
    }
}
