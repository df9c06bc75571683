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

/**
 * A force between the two end points of a segment, on level 2 of the simulation. Type 0 (the
 * spring tool, a rubber band) has rest length 0 and pulls its ends together, type 1 (the long
 * spring) keeps the length it had when reset, both with Hooke's force strength*(l - lrest)
 * and a damping friction*(relative speed along the spring). Type 3 (the electro tool) is the
 * Coulomb force strength*q1*q2/l^2 between the charges of its end masses, repelling like charges.
 * An end that is not a mass is held fixed.
 */
public class Spring extends SimulationElement {

    public SegmentElement segment;
    public PGPoint start, end;
    public double strength = 1;
    public double friction = 0;
    public int type = 0;
    public double restLength = 0;

    private final double[] a = new double[2], b = new double[2];

    /** Sets the rest length from the type: the current length for type 1, else 0. */
    public void reset() {
        restLength = (type == 1) ? getLength() : 0;
    }

    public void update() {
        reset();
    }

    /** The mass of an end point, if it is one that moves. */
    static Mass massOf(PGPoint p) {
        if (p != null && p.getBehavior() instanceof Mass && ((Mass) p.getBehavior()).isActive())
            return (Mass) p.getBehavior();
        return null;
    }

    /** The position of an end: its mass's, or the point's own. */
    static boolean locate(PGPoint p, double[] xy) {
        Mass m = massOf(p);
        if (m != null) {
            xy[0] = m.placeX;
            xy[1] = m.placeY;
            return true;
        }
        if (p == null || p.coords.real3 == 0)
            return false;
        xy[0] = p.coords.real1 / p.coords.real3;
        xy[1] = p.coords.real2 / p.coords.real3;
        return true;
    }

    public double getLength() {
        if (!locate(start, a) || !locate(end, b))
            return 0;
        return Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    /** Adds the force of this spring to its end masses. */
    public void setRotation(double time) {
        if (!locate(start, a) || !locate(end, b))
            return;
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double len = Math.hypot(dx, dy);
        if (len < 1e-12)
            return;
        double ux = dx / len, uy = dy / len;
        Mass ma = massOf(start), mb = massOf(end);
        double f;
        if (type == 3) {
            double qa = ma != null ? ma.charge : 0, qb = mb != null ? mb.charge : 0;
            // positive pulls the ends together, so like charges get a negative pull
            f = -strength * qa * qb / (len * len);
        } else {
            double va = 0, vb = 0;
            if (ma != null) va = ma.velocityX * ux + ma.velocityY * uy;
            if (mb != null) vb = mb.velocityX * ux + mb.velocityY * uy;
            f = strength * (len - restLength) + friction * (vb - va);
        }
        if (ma != null) ma.addForce(f * ux, f * uy);
        if (mb != null) mb.addForce(-f * ux, -f * uy);
    }

    /** The energy stored in the spring (the Coulomb energy for type 3). */
    public double getPotentialEnergy() {
        double len = getLength();
        if (type == 3) {
            Mass ma = massOf(start), mb = massOf(end);
            if (ma == null || mb == null || len < 1e-12)
                return 0;
            return strength * ma.charge * mb.charge / len;
        }
        return 0.5 * strength * (len - restLength) * (len - restLength);
    }

    public void setParams(StringPGPair seg, StringPGPair s, StringPGPair e, Complex str, Complex fr, Complex t, Complex rest) {
        segment = (SegmentElement) seg.element;
        start = (PGPoint) s.element;
        end = (PGPoint) e.element;
        strength = str.real;
        friction = fr.real;
        type = (int) t.real;
        restLength = rest.real;
        segment.setBehavior(this);
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Spring();");
        out.println("          setParams(" + segment + "," + start + "," + end + "," + Mass.num(strength) + "," + Mass.num(friction) + "," + type + "," + Mass.num(restLength) + ");");
        exportLevels(out, this, ctx);
        out.println("         }");
    }

    // Script access: s.l, s.lrest, s.ldiff, s.strength, s.friction, s.potential (s.pe).

    public int indexOf(String s) {
        if (s.equals("l")) return 122;
        if (s.equals("lrest")) return 123;
        if (s.equals("ldiff")) return 124;
        if (s.equals("strength")) return 125;
        if (s.equals("friction")) return 113;
        if (s.equals("potential") || s.equals("pe")) return 126;
        return super.indexOf(s);
    }

    public void setStyle(int code, ScriptNode n) {
        switch (code) {
            case 122: Mass.number(n, getLength()); break;
            case 123: Mass.number(n, restLength); break;
            case 124: Mass.number(n, getLength() - restLength); break;
            case 125: Mass.number(n, strength); break;
            case 113: Mass.number(n, friction); break;
            case 126: Mass.number(n, getPotentialEnergy()); break;
            default:
                super.setStyle(code, n);
        }
    }

    public void drawValue(int code, ScriptValue value, Construction st) {
        if (value != null && value.getType() == 2) {
            double x = ((Complex) value).real;
            switch (code) {
                case 123: restLength = x; return;
                case 125: strength = x; return;
                case 113: friction = x; return;
            }
        }
        super.drawValue(code, value, st);
    }
}
