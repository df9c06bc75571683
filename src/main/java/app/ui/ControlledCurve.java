/*
 * Transform mode that maps a vector through two matrices built from the hidden and selected
 * element values, takes the cross product of the two images and scales its real2 and imag2 parts
 * by layer. updateControlPoints must run after those element values change and before transform
 * uses the matrices. When the context has a transform, the input goes through it first and the
 * result is handed back with setPoint.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.math.Vec;

public class ControlledCurve extends TransformMode {

    public Matrix startControl;
    public Matrix endControl;
    public Vec result;
    public Vec tmpA;
    public Vec tmpB;

    public ControlledCurve() {
        startControl = new Matrix();
        endControl = new Matrix();
        result = new Vec();
        tmpA = new Vec();
        tmpB = new Vec();
    }

    /**
     * Reads the c, d, i, j, a, b, g and h values of both element sets as they are at the call; the
     * matrices do not follow later changes until this runs again.
     */
    public void updateControlPoints() {
        startControl.set(-hiddenElements.c, -hiddenElements.d, super.selectedElements.c, super.selectedElements.d, -hiddenElements.i,
                -hiddenElements.j, super.selectedElements.c, super.selectedElements.d, hiddenElements.c, hiddenElements.d, super.selectedElements.i,
                super.selectedElements.j, hiddenElements.a,
                hiddenElements.b, -super.selectedElements.a, -super.selectedElements.b, hiddenElements.g, hiddenElements.h);

        endControl.set(-super.selectedElements.c, -super.selectedElements.d, -hiddenElements.c, -hiddenElements.d, -super.selectedElements.i,
                -super.selectedElements.j, -hiddenElements.c, -hiddenElements.d, super.selectedElements.c,
                super.selectedElements.d, -hiddenElements.i, -hiddenElements.j,
                super.selectedElements.a, super.selectedElements.b, hiddenElements.a, hiddenElements.b, super.selectedElements.g,
                super.selectedElements.h);
        startControl.update();
        endControl.update();
    }

    /**
     * result, tmpA and tmpB are shared fields, so each call overwrites the Vec returned by the
     * previous one; callers must copy it to keep it.
     */
    public Vec transformCached(Vec v1) {
        tmpA.assign(v1);
        context.getTransform().transformPoint(tmpA);
        tmpB.assign(tmpA);
        tmpA.transform(startControl);
        tmpB.transform(endControl);
        result.cross(tmpA, tmpB);
        result.real2 *= layer;
        result.imag2 *= layer;
        context.getTransform().setPoint(result);
        return result;
    }

    public Vec transform(Vec v1) {
        if (context == null || context.getTransform() == null) {
            tmpA.assign(v1);
            tmpB.assign(v1);
            tmpA.transform(startControl);
            tmpB.transform(endControl);
            result.cross(tmpA, tmpB);
            result.real2 *= layer;
            result.imag2 *= layer;
            return result;
        } else {
            return transformCached(v1);
        }
    }

    /**
     * Valid only when the a_2 value of both element sets is non-zero.
     */
    public boolean isValid() {
        return hiddenElements.a_2 != 0 && super.selectedElements.a_2 != 0;
    }

    public void writeState(Container2 v1) {
        super.writeState(v1);
        v1.write(startControl);
        v1.write(endControl);
        v1.write(hiddenElements);
        v1.write(super.selectedElements);
    }

    /**
     * Reads in the same order writeState writes: superclass state, both matrices, then both
     * element sets.
     */
    public void readState(Container2 v1) {
        super.readState(v1);
        v1.read(startControl);
        v1.read(endControl);
        v1.read(hiddenElements);
        v1.read(super.selectedElements);
    }

    public DrawableElement createPrimitive(Visitor v1) {
        return v1.createFor(this);
    }
}
