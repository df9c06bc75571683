/*
 * Bounces masses off a segment at each step. flush locates the end points and builds the line
 * through them. For each mass it finds where the mass's last step met that line and bounces it
 * when that place lies between the ends. setParams must run first, since it sets the segment, the
 * ends, the damping and the list of masses.
 */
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
 * A segment that the masses bounce off, on level 4 of the simulation: like a floor, but only a
 * mass whose path of the last step crossed the segment between its end points bounces.
 */
public class Bouncer extends SimulationElement {

    public SegmentElement segment;
    public PGPoint start, end;
    /** The masses of the simulation. */
    public Vector world;
    public double xdamp = 1, ydamp = 1;

    private final double[] s = new double[2], e = new double[2];

    public void flush() {
        // Nothing happens until the masses are known and both ends can be located.
        if (world == null || !Spring.locate(start, s) || !Spring.locate(end, e))
            return;
        double dx = e[0] - s[0], dy = e[1] - s[1];
        double len2 = dx * dx + dy * dy;
        // Ends at the same place give no line.
        if (len2 == 0)
            return;
        // the line through the segment: a*x + b*y + c = 0
        double a = -dy, b = dx, c = -(a * s[0] + b * s[1]);
        for (int i = 0; i < world.size(); i++) {
            Object o = world.elementAt(i);
            if (!(o instanceof Mass))
                continue;
            Mass m = (Mass) o;
            // A mass that is an end of the segment does not bounce off it.
            if (m.point == start || m.point == end)
                continue;
            double before = a * m.previousX + b * m.previousY + c;
            double now = a * m.placeX + b * m.placeY + c;
            // Equal values mean the step ran parallel to the line. Skipping also keeps the next
            // line from dividing by zero.
            if (before == now)
                continue;
            // The fraction of the step at which the path meets the line: before 2 and now -1 give
            // t = 2/3.
            double t = before / (before - now);
            double px = m.previousX + t * (m.placeX - m.previousX);
            double py = m.previousY + t * (m.placeY - m.previousY);
            // The position of that place along the segment, 0 at start and 1 at end: start (0,0),
            // end (2,0) and place (1,0) give u = 2/4 = 0.5.
            double u = ((px - s[0]) * dx + (py - s[1]) * dy) / len2;
            if (u >= 0 && u <= 1)
                Floor.bounce(m, a, b, c, xdamp, ydamp);
        }
    }

    public void setParams(StringPGPair seg, StringPGPair st, StringPGPair en, Complex xd, Complex yd) {
        segment = (SegmentElement) seg.element;
        start = (PGPoint) st.element;
        end = (PGPoint) en.element;
        xdamp = xd.real;
        ydamp = yd.real;
        // Registers this behavior with the segment. The masses are taken from the dispatcher's
        // simulation only when both exist.
        segment.setBehavior(this);
        if (dispatcher != null && dispatcher.simulation != null)
            world = dispatcher.simulation.world;
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Bouncer();");
        out.println("          setParams(" + segment + "," + start + "," + end + "," + Mass.num(xdamp) + "," + Mass.num(ydamp) + ");");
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
        // A value of type 2 is read as a Complex, and its real part sets the damping for codes 128
        // and 129. Anything else goes to the superclass.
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
