package de.telnetec.animations;

import app.ui.Construction;
import app.ui.ExportContext;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.SegmentElement;
import app.ui.SimulationElement;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A uniform field of gravity on level 2 of the simulation: the segment from start to end, times
 * strength, is the acceleration it gives every mass of the world.
 */
public class Gravity extends SimulationElement {

    public SegmentElement segment;
    public PGPoint start, end;
    /** The masses of the simulation. */
    public Vector world;
    public double strength = 1;

    private final double[] a = new double[2], b = new double[2];

    /** The acceleration into g; false when an end has no position. */
    public boolean getAcceleration(double[] g) {
        if (!Spring.locate(start, a) || !Spring.locate(end, b))
            return false;
        g[0] = (b[0] - a[0]) * strength;
        g[1] = (b[1] - a[1]) * strength;
        return true;
    }

    private final double[] g = new double[2];

    public void setRotation(double time) {
        if (world == null || !getAcceleration(g))
            return;
        for (int i = 0; i < world.size(); i++) {
            Object o = world.elementAt(i);
            if (o instanceof Mass) {
                Mass m = (Mass) o;
                m.addForce(m.mass * g[0], m.mass * g[1]);
            }
        }
    }

    /**
     * Adds the pull of this field to the force on a single mass m, such as a probe that is not in
     * the world.
     */
    public void actOn(Mass m) {
        double[] acceleration = new double[2];
        if (getAcceleration(acceleration))
            m.addForce(m.mass * acceleration[0], m.mass * acceleration[1]);
    }

    /** The potential energy of m in this field, zero at the origin. */
    public double potential(Mass m) {
        if (!getAcceleration(g))
            return 0;
        return -m.mass * (g[0] * m.placeX + g[1] * m.placeY);
    }

    public void setParams(StringPGPair seg, StringPGPair s, StringPGPair e, Complex str) {
        segment = (SegmentElement) seg.element;
        start = (PGPoint) s.element;
        end = (PGPoint) e.element;
        strength = str.real;
        segment.setBehavior(this);
        if (dispatcher != null && dispatcher.simulation != null)
            world = dispatcher.simulation.world;
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Gravity();");
        out.println("          setParams(" + segment + "," + start + "," + end + "," + Mass.num(strength) + ");");
        exportLevels(out, this, ctx);
        out.println("         }");
    }

    public int indexOf(String s) {
        if (s.equals("strength")) return 125;
        if (s.equals("gravity")) return 127;
        return super.indexOf(s);
    }

    public void setStyle(int code, ScriptNode n) {
        switch (code) {
            case 125: Mass.number(n, strength); break;
            case 127:
                if (getAcceleration(g))
                    Mass.pair(n, g[0], -g[1]);
                else
                    Mass.pair(n, 0, 0);
                break;
            default:
                super.setStyle(code, n);
        }
    }

    public void drawValue(int code, ScriptValue value, Construction st) {
        if (code == 125 && value != null && value.getType() == 2) {
            strength = ((Complex) value).real;
            return;
        }
        super.drawValue(code, value, st);
    }
}
