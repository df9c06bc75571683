package app.ui;

import app.geometry.ObjectFactory;

import java.awt.Graphics2D;

/**
 * Pooled operation that sets the model matrix of the renderer and its inverse: type 400 replaces
 * it (Renderer.transform), type 401 multiplies it by the pair (Renderer.blend). The matrices are
 * copied, so the caller may change its own afterwards.
 */
public class PointPairTransform extends ListNode {

    private int type;

    private final Matrix matrix = new Matrix();

    private final Matrix inverse = new Matrix();

    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        public ListNode create() {
            return new PointPairTransform();
        }
    });

    public static PointPairTransform obtain(int type, Matrix matrix, Matrix inverse) {
        PointPairTransform op = (PointPairTransform) pool.acquire();
        op.type = type;
        op.setPoints(matrix, inverse);
        return op;
    }

    public void setPoints(Matrix matrix, Matrix inverse) {
        this.matrix.assign(matrix);
        this.inverse.assign(inverse);
    }

    public void draw(Graphics2D g, Renderer r) {
        if (type == 401) {
            r.blend(matrix, inverse);
        } else {
            r.transform(matrix, inverse);
        }
    }

    public ListNode copy() {
        return obtain(type, matrix, inverse);
    }

    public int depth() {
        return type;
    }

    /**
     * Takes the matrices of v, which must be a PointPairTransform of the same type.
     */
    public void insertAfter(ListNode v) {
        PointPairTransform other = (PointPairTransform) v;
        if (other.type != type) {
            throw new ClassCastException();
        }
        setPoints(other.matrix, other.inverse);
    }

    /**
     * Returns this to the pool; it must not be used afterwards.
     */
    public void unlink() {
        pool.release(this);
    }
}
