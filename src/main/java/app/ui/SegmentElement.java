/*
 * Extends a projective line with a start point, an end point and a midVector. It adds segment
 * script attributes, equality by endpoints, a test for points on the segment, and writing of its
 * endpoint style. The endpoint vectors are read here but never created, so they must be assigned
 * before isComposite, liesOn or isReachableFrom runs. A zero midVector turns the composite test
 * off.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class SegmentElement extends PGLine {

    public Vec startPoint;

    public Vec endPoint;

    public Vec midVector=new Vec();

    public SegmentElement() {
        coordSystem = new EndpointStyle(this,
                0, 0, 0, 0);
    }

    /** The arrow heads of the segment (coordSystem). */
    public EndpointStyle getDecoration() {
        return coordSystem;
    }


    /**
     * begin or a maps to 39, and end or b to 40. fillValue resolves those codes to the endpoint
     * vectors and passes every other code to PGLine.
     */
    public int getAttributeCode(String key) {
        if (key.equals("begin") || key.equals("a")) return 39;
        if (key.equals("end") || key.equals("b")) return 40;
        return super.getAttributeCode(key);
    }

    public void fillValue(int idx, ScriptNode res) {
        switch(idx) {
            case 39: res.result=startPoint; break;
            case 40: res.result=endPoint; break;
            default: super.fillValue(idx, res);
        }
    }

    public Vec getStartPoint() { return startPoint; }
    public Vec getEndPoint() { return endPoint; }

    private Vec tmpVec1=new Vec(), tmpVec2=new Vec(), tmpVec4=new Vec();

    /**
     * Returns true only when the dehomogenized midVector lies outside the start–end range by more
     * than 1e-9 in both x and y. With start (0,0), end (2,2) and mid (3,3), both coordinates give
     * (0−3)(3−2) = −3, so the result is true. Mid (1,1) gives 1, so the result is false.
     */
    public boolean isComposite() {
        if (midVector.isZero()) return false;
        tmpVec1.assign(midVector).dehomogenize();
        tmpVec2.assign(startPoint).dehomogenize();
        tmpVec4.assign(endPoint).dehomogenize();
        boolean f=false;
        if (!((tmpVec2.real1-tmpVec1.real1)*(tmpVec1.real1-tmpVec4.real1)>-1.0e-9)
                && !((tmpVec2.real2-tmpVec1.real2)*(tmpVec1.real2-tmpVec4.real2)>-1.0e-9))
            f=true;
        return f;
    }

    public boolean isReachableFrom(PGElement m) {
        // Two segments match when their endpoints agree in either order, so A–B matches B–A. An
        // element of any other type never matches.
        if (m instanceof SegmentElement) {
            if (startPoint.sameAs(((SegmentElement)m).startPoint) &&
                    endPoint.sameAs(((SegmentElement)m).endPoint)) return true;
            if (endPoint.sameAs(((SegmentElement)m).startPoint) &&
                    startPoint.sameAs(((SegmentElement)m).endPoint)) return true;
        }
        return false;
    }

    public boolean isCompatibleWith(PGElement b) {
        // A global switch: while FlatElement.segmentsAreFine is false, no element is compatible
        // with a segment.
        if (!FlatElement.segmentsAreFine) return false;
        return super.isCompatibleWith(b);
    }

    public String getLocation(AttributeContext sd) {
        return "_";
    }

    public void writeAppearance(PrintWriter p) {
        super.writeAppearance(p);
        getCoordinateSystem().writeAppearance(p, toString());
    }

    public void saveTo(PrintWriter p, ScriptWriter w) {
        super.saveTo(p, w);
        coordSystem.writeTo(p, toString());
    }

    public String setArrowType(Complex w1, Complex h1, Complex w2, Complex h2) {
        getCoordinateSystem().setArrowType(w1, h1, w2, h2);
        return getCoordinateSystem().toString();
    }

    /**
     * Scratch values for liesOn, overwritten on every call.
     */
    public Vec direction=new Vec();
    public Complex product=new Complex(), determinant=new Complex();

    public boolean liesOn(Vec v) {
        // Multiplies four determinants: startPoint, then endPoint, each with the line coordinates
        // and first direction, then v. v counts as on the segment when the real part of that
        // product is below 1e-7, which includes every negative value.
        direction.cross(coords, Vec.ORIGIN);
        product.setDeterminant(startPoint, coords, direction);
        determinant.setDeterminant(startPoint, coords, v);
        product.multiply(determinant);
        determinant.setDeterminant(endPoint, coords, direction);
        product.multiply(determinant);
        determinant.setDeterminant(endPoint, coords, v);
        product.multiply(determinant);
        return product.real<1.0e-7;
    }

    public String getTypeCode() {
        return "S";
    }

    public void initFrom(StyleSource p) {
        super.initFrom(p);
        p.include(getCoordinateSystem());
    }

    /**
     * midVector joins the container alongside whatever PGLine registers, and removeEventHandler
     * takes it out again.
     */
    public void addEventHandler(Container2 f) {
        super.addEventHandler(f);
        f.add(midVector);
    }

    public void removeEventHandler(Container2 f) {
        super.removeEventHandler(f);
        f.remove(midVector);
    }

    public DrawableElement createPrimitive(Visitor v) {
        return v.createFor(this);
    }

}
