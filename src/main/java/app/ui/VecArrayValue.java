package app.ui;

import app.geometry.ObjectFactory;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled polygon (type 6): the outline through its points, closed back to the first one. The
 * points are copied.
 */
public class VecArrayValue extends ListNode {

    private Vec[] points = new Vec[0];

    private int count;

    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        public ListNode create() {
            return new VecArrayValue();
        }
    });

    public static VecArrayValue obtain(Vec[] points, int count) {
        VecArrayValue op = (VecArrayValue) pool.acquire();
        op.setVectors(points, count);
        return op;
    }

    /**
     * Takes the first count points; the last slot repeats the first point to close the outline.
     */
    public void setVectors(Vec[] source, int n) {
        if (points.length < n + 1) {
            Vec[] grown = new Vec[n + 1];
            System.arraycopy(points, 0, grown, 0, points.length);
            for (int i = points.length; i < grown.length; i++) {
                grown[i] = new Vec();
            }
            points = grown;
        }
        for (int i = 0; i < n; i++) {
            points[i].assign(source[i]);
        }
        if (n > 0) {
            points[n].assign(source[0]);
        }
        count = n;
    }

    public void draw(Graphics2D g, Renderer r) {
        if (count > 1) {
            r.drawPolyline(points, count + 1, g);
        }
    }

    public ListNode copy() {
        return obtain(points, count);
    }

    public int depth() {
        return 6;
    }

    /**
     * Takes the points of v, which must be a VecArrayValue.
     */
    public void insertAfter(ListNode v) {
        VecArrayValue other = (VecArrayValue) v;
        setVectors(other.points, other.count);
    }

    /**
     * Returns this to the pool; it must not be used afterwards.
     */
    public void unlink() {
        pool.release(this);
    }
}
