package app.ui;

import app.geometry.ObjectFactory;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled draw operation with up to six numbers; its type code picks the renderer call. With a
 * vector (codes 100 to 109, the first three numbers): 100 lookAt, 101 moveTo, 102 the whole line
 * with these homogeneous coordinates, 103 stroke and fill colour, 104 and 107 fill colour, 105
 * and 106 stroke colour, 108 setPosition, 109 a point at the plane position of the first two
 * numbers. With six numbers x0, x1, y0, y1: 25 the ellipse in the box from (x0, y0) to (x1, y1),
 * 27 the circle (ellipse) around (x0, y0) with the radii x1 and y1, 110 the rectangle from
 * (x0, y0) to (x1, y1); 111 the line from (a, b) to (c, d) in pixels from the place set by
 * setPosition (Renderer.drawLine).
 */
public class ParamOp extends ListNode {

    private int type;

    private double a, b, c, d, e, f;

    private final Vec value = new Vec();

    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        public ListNode create() {
            return new ParamOp();
        }
    }, 5, 2000);

    /**
     * An operation with the vector p; the vector is copied.
     */
    public static ParamOp create(int type, Vec p) {
        ParamOp op = (ParamOp) pool.acquire();
        op.type = type;
        op.setValue(p);
        return op;
    }

    /**
     * An operation with the three numbers as its vector.
     */
    public static ParamOp create(int type, double x, double y, double z) {
        ParamOp op = (ParamOp) pool.acquire();
        op.type = type;
        op.setValue(x, y, z);
        return op;
    }

    public static ParamOp create(int type, double a, double b, double c, double d, double e, double f) {
        ParamOp op = (ParamOp) pool.acquire();
        op.type = type;
        op.setValue(a, b, c, d, e, f);
        return op;
    }

    public void setValue(Vec p) {
        value.assign(p);
        a = p.real1;
        b = p.real2;
        c = p.real3;
        d = e = f = 0.0;
    }

    public void setValue(double x, double y, double z) {
        setValue(x, y, z, 0.0, 0.0, 0.0);
    }

    public void setValue(double a, double b, double c, double d, double e, double f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        value.set(a, b, c);
    }

    public void draw(Graphics2D g, Renderer r) {
        switch (type) {
            case 100:
                r.lookAt(value);
                break;
            case 101:
                r.moveTo(value);
                break;
            case 102:
                drawWholeLine(g, r);
                break;
            case 103:
                r.setStrokeColor(value);
                r.setFillColor(value);
                break;
            case 104:
            case 107:
                r.setFillColor(value);
                break;
            case 105:
            case 106:
                r.setStrokeColor(value);
                break;
            case 108:
                r.setPosition(value);
                break;
            case 109:
                r.drawPoint(new Vec(a, b, 1.0), g);
                break;
            case 25:
                r.drawEllipse(a, c, b - a, d - c, g);
                break;
            case 27:
                r.drawEllipse(a - b, c - d, 2 * b, 2 * d, g);
                break;
            case 110:
                r.drawRect(a, c, b - a, d - c, g);
                break;
            case 111:
                r.drawLine(a, b, c, d, g);
                break;
            default:
                throw new IllegalStateException("Programming error; unknown type");
        }
    }

    /**
     * The line a x + b y + c = 0: the foot of the perpendicular from the origin and a second point
     * along the line, drawn across the view. The line at infinity draws nothing.
     */
    private void drawWholeLine(Graphics2D g, Renderer r) {
        double n = a * a + b * b;
        if (n == 0.0) {
            return;
        }
        Vec foot = new Vec(-a * c, -b * c, n);
        Vec next = new Vec(-a * c + b * n, -b * c - a * n, n);
        r.drawSegment(foot, next, g, true);
    }

    public ListNode copy() {
        ParamOp op = create(type, a, b, c, d, e, f);
        op.value.assign(value);
        return op;
    }

    public int depth() {
        return type;
    }

    /**
     * Takes the numbers of v, which must be a ParamOp of the same type.
     */
    public void insertAfter(ListNode v) {
        ParamOp other = (ParamOp) v;
        if (other.type != type) {
            throw new ClassCastException();
        }
        setValue(other.a, other.b, other.c, other.d, other.e, other.f);
        value.assign(other.value);
    }

    /**
     * Returns this to the pool; it must not be used afterwards.
     */
    public void unlink() {
        pool.release(this);
    }
}
