package de.telnetec.animations;

import app.ui.BoolValue;
import app.ui.ComplexList;
import app.ui.Construction;
import app.ui.DispatcherMode;
import app.ui.ExportContext;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.SimulationElement;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;

/**
 * A point that moves by the forces acting on it. The simulation keeps its masses on level 3
 * (integration) and level 5 (display): each step first clears the force (resetState), the force
 * behaviours add theirs, then setScale(dt) integrates with the semi-implicit Euler rule
 *
 *     v += (F/m - friction*v) dt,   x += v dt
 *
 * and drawGrid moves the point to the new position. Positions are the point's dehomogenized
 * coordinates (y grows downwards; scripts see -y).
 */
public class Mass extends SimulationElement {

    public PGPoint point;
    /** The velocity arrow of this mass, if it has one. */
    public Velocity velocity;

    public double mass = 1;
    public double charge = 0;
    /** Damping rate: the velocity loses friction*v per second. */
    public double friction = 0;

    public double placeX, placeY;
    public double velocityX, velocityY;
    public double forceX, forceY;

    /** Position at the start of the last step, read by floors and bouncers. */
    public double previousX, previousY;
    /** Set by the simulation while the user holds the point. */
    public boolean held;

    // Where drawGrid put the point last; a point found elsewhere was moved from outside.
    private double shownX = Double.NaN, shownY = Double.NaN;
    private double savedX, savedY;
    /** Whether placeX/placeY hold a position taken from the point. */
    private boolean placed;
    private double lastStep;
    private final Vec target = new Vec();

    public void setCharge(double c) {
        charge = c;
    }

    /**
     * Adds to the velocity; a velocity arrow gives its mass the arrow's velocity this way.
     */
    public void addDelta(double dx, double dy) {
        velocityX += dx;
        velocityY += dy;
    }

    public void addForce(double fx, double fy) {
        forceX += fx;
        forceY += fy;
    }

    public double getKineticEnergy() {
        return 0.5 * mass * (velocityX * velocityX + velocityY * velocityY);
    }

    /**
     * Takes the position of the point; false when the point has no finite position.
     */
    public boolean takePosition() {
        if (point == null || point.coords.real3 == 0)
            return false;
        placeX = point.coords.real1 / point.coords.real3;
        placeY = point.coords.real2 / point.coords.real3;
        previousX = placeX;
        previousY = placeY;
        shownX = placeX;
        shownY = placeY;
        placed = true;
        return true;
    }

    /**
     * Whether this mass moves its point: it has a position and is still the point's behaviour
     * (a tool may have put another mass on the point since).
     */
    public boolean isActive() {
        return placed && point != null && point.getBehavior() == this;
    }

    private boolean movedFromOutside() {
        if (point == null || point.coords.real3 == 0)
            return false;
        double x = point.coords.real1 / point.coords.real3;
        double y = point.coords.real2 / point.coords.real3;
        return Math.abs(x - shownX) > 1e-9 || Math.abs(y - shownY) > 1e-9;
    }

    /** At rest where the point is: a run starts so. */
    public void beginFrame() {
        clearFrame();
    }

    /** At rest where the point is, no force. */
    public void clearFrame() {
        takePosition();
        velocityX = 0;
        velocityY = 0;
        forceX = 0;
        forceY = 0;
    }

    /** Start of a step: no force yet; a point held or moved from outside is taken as it is. */
    public void resetState() {
        forceX = 0;
        forceY = 0;
        if (held || movedFromOutside()) {
            takePosition();
            velocityX = 0;
            velocityY = 0;
        }
    }

    /** Integrates over dt seconds. */
    public void setScale(double dt) {
        previousX = placeX;
        previousY = placeY;
        lastStep = dt;
        if (held || mass <= 0 || !isActive())
            return;
        velocityX += (forceX / mass - friction * velocityX) * dt;
        velocityY += (forceY / mass - friction * velocityY) * dt;
        placeX += velocityX * dt;
        placeY += velocityY * dt;
    }

    /**
     * Moves the point to the mass. A point bound to a curve goes where its curve lets it; the
     * mass follows it there and keeps the velocity of that move.
     */
    public void drawGrid() {
        if (!isActive() || held || dispatcher == null)
            return;
        double fromX = previousX, fromY = previousY;
        double wantedX = placeX, wantedY = placeY;
        target.set(placeX, placeY, 1);
        dispatcher.kernel.moveElement(point, target);
        if (!takePosition()) {
            // no finite position to read back: keep the mass where it was meant to go
            placeX = wantedX;
            placeY = wantedY;
            return;
        }
        if (lastStep > 0 && (Math.abs(placeX - wantedX) > 1e-9 || Math.abs(placeY - wantedY) > 1e-9)) {
            velocityX = (placeX - fromX) / lastStep;
            velocityY = (placeY - fromY) / lastStep;
        }
    }

    public void pushState() {
        takePosition();
        savedX = placeX;
        savedY = placeY;
    }

    /** Back to the position kept by pushState. */
    public void popState() {
        placeX = savedX;
        placeY = savedY;
        velocityX = 0;
        velocityY = 0;
        lastStep = 0;
        drawGrid();
    }

    public double getX() {
        return placeX;
    }

    public double getY() {
        return placeY;
    }

    public void setParams(StringPGPair p, Complex m, Complex q, Complex f) {
        point = (PGPoint) p.element;
        mass = m.real;
        charge = q.real;
        friction = f.real;
        point.setBehavior(this);
    }

    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Mass();");
        out.println("          setParams(" + point + "," + num(mass) + "," + num(charge) + "," + num(friction) + ");");
        exportLevels(out, this, ctx);
        out.println("         }");
    }

    // Script access: A.mass, A.charge, A.friction, A.vx, A.vy, A.v, A.fx, A.fy, A.f,
    // A.kinetic (A.ke) and A.potential (A.pe).

    public int indexOf(String s) {
        if (s.equals("mass")) return 111;
        if (s.equals("charge")) return 112;
        if (s.equals("friction")) return 113;
        if (s.equals("vx")) return 114;
        if (s.equals("vy")) return 115;
        if (s.equals("v")) return 116;
        if (s.equals("fx")) return 117;
        if (s.equals("fy")) return 118;
        if (s.equals("f")) return 119;
        if (s.equals("kinetic") || s.equals("ke")) return 120;
        if (s.equals("potential") || s.equals("pe")) return 121;
        return super.indexOf(s);
    }

    private double potentialEnergy() {
        if (dispatcher == null || dispatcher.simulation == null)
            return 0;
        return dispatcher.simulation.potentialEnergy(this);
    }

    public void setStyle(int code, ScriptNode n) {
        switch (code) {
            case 111: number(n, mass); break;
            case 112: number(n, charge); break;
            case 113: number(n, friction); break;
            case 114: number(n, velocityX); break;
            case 115: number(n, -velocityY); break;
            case 116: pair(n, velocityX, -velocityY); break;
            case 117: number(n, forceX); break;
            case 118: number(n, -forceY); break;
            case 119: pair(n, forceX, -forceY); break;
            case 120: number(n, getKineticEnergy()); break;
            case 121: number(n, potentialEnergy()); break;
            default:
                super.setStyle(code, n);
        }
    }

    /** A number as the construction files write it. */
    static String num(double x) {
        return Complex.toText(x, 0);
    }

    static void number(ScriptNode n, double value) {
        Complex c = n.newComplex();
        c.assign(value, 0);
        n.result = c;
    }

    static void pair(ScriptNode n, double x, double y) {
        ComplexList list = n.newList();
        Complex a = n.newComplex();
        a.assign(x, 0);
        Complex b = n.newComplex();
        b.assign(y, 0);
        list.add(a);
        list.add(b);
        n.result = list;
    }

    public void drawValue(int code, ScriptValue value, Construction st) {
        if (value == null)
            return;
        if (value.getType() == 2) {
            double x = ((Complex) value).real;
            switch (code) {
                case 111: mass = x; return;
                case 112: charge = x; return;
                case 113: friction = x; return;
                case 114: velocityX = x; return;
                case 115: velocityY = -x; return;
            }
        }
        if (code == 116 && value.getType() == 14 && ((ComplexList) value).isPair()) {
            Vec2 v = ((ComplexList) value).toVec2();
            velocityX = v.real1;
            velocityY = -v.real2;
            return;
        }
        super.drawValue(code, value, st);
    }
}
