/*
 * Turns the line from a mass point to a drag point into a velocity. Each frame, the scaled offset
 * from the mass to the target is added to the mass's delta. drawGrid then moves the target back to
 * the mass position plus its velocity divided by the factor. setParams wires the segment, both
 * points and the Mass behavior together, and must run before any frame call. The factor and the
 * active flag are read and written through attribute codes 19 and 20; the factor can also be
 * reached through script code 108.
 */
package de.telnetec.animations;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.ConstraintState;
import app.ui.Construction;
import app.ui.DoubleRangeParameter;
import app.ui.ExportContext;
import app.ui.Undoable;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.SegmentElement;
import app.ui.SimulationElement;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class Velocity extends SimulationElement {

    public SegmentElement segment;
    public Mass mass;
    public PGPoint massPoint;
    public PGPoint targetPoint;
    private double startX, startY;
    private double endX, endY;
    /**
     * Scales the offset in applyVelocity and divides the velocity in drawGrid; starts at 1.
     */
    private double factor = 1;
    /**
     * When false, applyVelocity adds nothing to the mass.
     */
    private boolean active = true;
    /**
     * Reused buffer for the homogeneous target position in drawGrid.
     */
    private Vec v = new Vec();

    public final static Undoable factorAttribute = new DoubleRangeParameter(3, 1, 1, 19, 0, 5, true);
    public final static Undoable activeAttribute = new BooleanParameter(3, 1, 2, 20, true);

    /**
     * Shared by all instances; getAttributeList hands out this same list.
     */
    private static final Vector attributes = new Vector(2);

    static {
        attributes.add(factorAttribute);
        attributes.add(activeAttribute);
    }

    public Vector getAttributeList() {
        return attributes;
    }

    /**
     * Answers codes 19 and 20 from the fields; any other code goes to the superclass.
     */
    public Object evaluateWith(Undoable a, AttributeContext oc) throws UnsupportedAttributeException {
        switch (a.getBottom()) {

            case 19:
                return new Double(factor);
            case 20:
                return (active) ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.evaluateWith(a, oc);

        }

    }

    /**
     * Mirror of evaluateWith: code 19 sets the factor and code 20 sets active.
     */
    public void runWith(Undoable a, Value v) throws CinderellaException, UnsupportedAttributeException {
        switch (a.getBottom()) {
            case 19:
                factor = v.asDouble();
                break;
            case 20:
                active = v.asBoolean();
                break;
            default:
                super.runWith(a, v);
        }
    }

    /**
     * Dehomogenizes both points by dividing by the third coordinate and adds the offset times the
     * factor. For example, mass at (1, 2), target at (4, 6) and factor 2 add (6, 8). The mass
     * field is only filled here, from the mass point's behavior, so drawGrid needs this method to
     * have run first.
     */
    public void applyVelocity() {
        if (massPoint.getBehavior() instanceof Mass) mass = (Mass)massPoint.getBehavior();
        if (active) {
            startX = massPoint.coords.real1/massPoint.coords.real3;
            startY = massPoint.coords.real2/massPoint.coords.real3;
            endX = targetPoint.coords.real1/targetPoint.coords.real3;
            endY = targetPoint.coords.real2/targetPoint.coords.real3;
            mass.addDelta((endX-startX)*factor, (endY-startY)*factor);
        }
    }

    /**
     * Both frame hooks apply the velocity once each time they are called.
     */
    public void beginFrame() {
        applyVelocity();
    }

    public void clearFrame() {
        applyVelocity();
    }

    public void drawGrid() {
        // move the drag point to the mass position offset by its scaled velocity
        double x = mass.placeX;
        double y = mass.placeY;
        x += mass.velocityX/factor;
        y += mass.velocityY/factor;
        v.set(x, y, 1);
        dispatcher.kernel.moveElement(targetPoint, v);
    }

    /**
     * Casts each pair's element, so the segment must be a SegmentElement and the mass point must
     * carry a Mass behavior, which gets a back link to this object. The drag point gets a fresh
     * constraint, and the segment takes this object as its behavior.
     */
    public void setParams(StringPGPair segment, StringPGPair mass, StringPGPair drag, Complex fac, Boolean active) {
        this.segment = (SegmentElement)segment.element;
        this.massPoint = (PGPoint)mass.element;
        {
            Mass m = (Mass)massPoint.getBehavior();
            m.velocity = this;
        }
        this.targetPoint = (PGPoint)drag.element;
        targetPoint.setConstraint(new ConstraintState(targetPoint));
        this.factor = fac.real;
        this.active = active.booleanValue();
        this.segment.setBehavior(this);
    }

    /**
     * Writes the setParams call with its arguments in the same order: segment, mass point, target
     * point, factor, active.
     */
    public void export(PrintWriter out, ExportContext ctx) {
        out.println("behavior {Velocity();");
        out.println("          setParams(" + segment + "," + massPoint + "," + targetPoint + "," + factor + "," + active + ");");
        exportChildren(out, this, ctx);
        out.println("         }");
    }

    /**
     * Maps the script name factor to code 108, which setStyle and drawValue handle.
     */
    public int indexOf(String s) {
        if (s.equals("factor")) return 108;
        return super.indexOf(s);
    }

    public void setStyle(int code, ScriptNode n) {
        Complex c = null;
        // Codes 101 to 130 get a fresh complex result before the switch; code 108 then holds
        // (factor, 0).
        if (code>100 && code <=130) {
            n.result = n.newComplex();
            c = (Complex)n.result;
        }
        switch (code) {
            case 108:
                c.assign(factor, 0);
                break;
            default:
                super.setStyle(code, n);


        }
    }

    public void drawValue(int code, ScriptValue result, Construction st) {
        switch (code) {

            case 108:
                // Only a result of type 2, read as a complex number, changes the factor, which
                // takes its real part; null or other types leave it as is.
                if (result != null && result.getType()==2) factor = ((Complex)result).real;
                break;

            default:
                super.drawValue(code, result, st);
        }
    }
}
