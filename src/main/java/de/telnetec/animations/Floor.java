package de.telnetec.animations;

import app.ui.Construction;
import app.ui.ExportContext;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.SimulationElement;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A line that the masses bounce off, on level 4 of the simulation. A mass that crossed the line
 * during the last step is put back to its side, mirrored, and its velocity is reflected: the part
 * along the line is multiplied by xdamp, the part across it reversed and multiplied by ydamp
 * (1 and 1: a perfect bounce).
 */
public class Floor extends SimulationElement {

    public PGLine line;
    /** The masses of the simulation. */
    public Vector world;
    public double xdamp = 1, ydamp = 1;

    public void flush() {
        if (world == null || line == null)
            return;
        double a = line.coords.real1, b = line.coords.real2, c = line.coords.real3;
        for (int i = 0; i < world.size(); i++) {
            Object o = world.elementAt(i);
            if (o instanceof Mass)
                bounce((Mass) o, a, b, c, xdamp, ydamp);
        }
    }

    /**
     * Bounces m off the line a*x + b*y + c = 0 if it crossed it from the start of the step to now;
     * true if it did.
     */
    static boolean bounce(Mass m, double a, double b, double c, double xdamp, double ydamp) {
        double nn = a * a + b * b;
        if (nn == 0 || m.held)
            return false;
        double before = a * m.previousX + b * m.previousY + c;
        double now = a * m.placeX + b * m.placeY + c;
        if (before == 0 || (before > 0) == (now > 0) && now != 0)
            return false;
        // mirror the overshoot to the side the mass came from, shortened by ydamp; a mass that
        // would end on the line stays a hair on its side, so the next step still knows it
        double target = -ydamp * now;
        if (target == 0 || (target > 0) != (before > 0))
            target = before * 1e-9;
        double k = (now - target) / nn;
        m.placeX -= k * a;
        m.placeY -= k * b;
        double vn = (m.velocityX * a + m.velocityY * b) / nn;
        double vnx = vn * a, vny = vn * b;
        m.velocityX = xdamp * (m.velocityX - vnx) - ydamp * vnx;
        m.velocityY = xdamp * (m.velocityY - vny) - ydamp * vny;
        return true;
    }

    public void setParams(StringPGPair l, Complex xd, Complex yd) {
        line = (PGLine) l.element;
        xdamp = xd.real;
        ydamp = yd.real;
        line.setBehavior(this);
        if (dispatcher != null && dispatcher.simulation != null)
            world = dispatcher.simulation.world;
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Floor();");
        out.println("          setParams(" + line + "," + Mass.num(xdamp) + "," + Mass.num(ydamp) + ");");
        exportLevels(out, this, ctx);
        out.println("         }");
    }

    public int indexOf(String s) {
        if (s.equals("xdamp")) return 128;
        if (s.equals("ydamp")) return 129;
        return super.indexOf(s);
    }

    public void setStyle(int code, ScriptNode n) {
        switch (code) {
            case 128: Mass.number(n, xdamp); break;
            case 129: Mass.number(n, ydamp); break;
            default:
                super.setStyle(code, n);
        }
    }

    public void drawValue(int code, ScriptValue value, Construction st) {
        if (value != null && value.getType() == 2) {
            double x = ((Complex) value).real;
            switch (code) {
                case 128: xdamp = x; return;
                case 129: ydamp = x; return;
            }
        }
        super.drawValue(code, value, st);
    }
}
