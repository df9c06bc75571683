package app.ui;

import de.telnetec.geometry.PGTG;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A transformation of the plane as an element: a projective map given by its matrix, which maps
 * a point p to matrix p, a line l to the inverse transpose of matrix times l, a conic C to
 * M^-T C M^-1 with M the matrix. As a group of transformations it holds itself alone.
 */
public class TransformMode extends PGTG implements Transformation {

    /** The map on points, in homogeneous coordinates. */
    public Matrix matrix = new Matrix();

    private final Vec image = new Vec();
    private final Matrix inverse = new Matrix();

    public TransformMode() {
        transforms = new TransformMode[] {this};
    }

    /** The image of the point; the vector returned is reused by the next call. */
    public Vec transform(Vec point) {
        return matrix.apply(point, image);
    }

    /** The image of the line: the points on it go to points on the image. */
    public Vec transformLine(Vec line, Vec out) {
        return inverseTransposed().apply(line, out);
    }

    /** The image of the conic: M^-T C M^-1. */
    public Matrix transformConic(Matrix conic, Matrix out) {
        Matrix image = inverseTransposed().multiply(conic).multiply(inverse);
        return out.assign(image.symmetrize());
    }

    /** The transpose of the inverse of the matrix; the inverse is left in the field inverse. */
    private Matrix inverseTransposed() {
        inverse.assign(matrix).invert();
        Matrix transposed = new Matrix();
        transposed.set(inverse.m00r, inverse.m00i, inverse.m10r, inverse.m10i, inverse.m20r, inverse.m20i,
                inverse.m01r, inverse.m01i, inverse.m11r, inverse.m11i, inverse.m21r, inverse.m21i,
                inverse.m02r, inverse.m02i, inverse.m12r, inverse.m12i, inverse.m22r, inverse.m22i);
        return transposed.update();
    }

    /** Whether the matrix is finite and invertible. */
    public boolean isValid() {
        return matrix.isValid() && !matrix.determinant(new Complex()).isZero();
    }

    public boolean isDefined() {
        return isValid();
    }

    public String getLocation(AttributeContext context) {
        return matrix.toString();
    }

    public String getTypeCode() {
        return "Tr";
    }
}
