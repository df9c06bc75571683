/*
 * Pooled triangle node holding three points in its own Vec fields. obtain takes a node from a
 * shared StrokeCache and fills it, unlink returns the node to that pool, and copy obtains another
 * pooled node with the same points. draw hands the points to the renderer.
 */
package app.ui;

import app.geometry.ObjectFactory;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/** a single pooled triangle */
public class TriangleElement extends ListNode {

    public int depth() {
        return 7;
    }

    private Vec p1 = new Vec();
    private Vec p2 = new Vec();
    private Vec p3 = new Vec();

    /**
     * A single static pool for all triangles; its factory makes new triangles whenever the pool is
     * empty.
     */
    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        public ListNode create() {
            return new TriangleElement();
        }
    });

    public void unlink() {
        pool.release(this);
    }

    public void draw(Graphics2D g, Renderer q) {
        q.drawTriangle(p1, p2, p3, g);
    }

    public static TriangleElement obtain(Vec p1, Vec p2, Vec p3) {
        TriangleElement res = (TriangleElement) pool.acquire();
        res.set(p1, p2, p3);
        return res;
    }

    public void set(Vec p1, Vec p2, Vec p3) {
        // The node's three Vec objects are reused and filled through assign rather than replaced.
        this.p1.assign(p1);
        this.p2.assign(p2);
        this.p3.assign(p3);
    }

    public ListNode copy() {
        return obtain(p1, p2, p3);
    }

    public void insertAfter(ListNode o) {
        // The cast makes any other ListNode type throw ClassCastException; the points are taken
        // from o.
        TriangleElement n = (TriangleElement) o;
        set(n.p1, n.p2, n.p3);
    }

}
