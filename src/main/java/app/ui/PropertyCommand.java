/*
 * Pooled drawing-list node that, when drawn, sets one renderer property to a stored number, with
 * the property chosen by its type code. Nodes come from create and go back to the pool on unlink,
 * so a node must not be used after unlink. depth reports the type code, and insertAfter copies
 * only the value from a node of the same type.
 */
package app.ui;

import app.geometry.ObjectFactory;

import java.awt.Graphics2D;

public class PropertyCommand extends ListNode {

    private int type;
    private double value;

    // instances are recycled through a shared pool
    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        @Override
        public ListNode create() {
            return new PropertyCommand();
        }
    }, 5, 2000);

    public static PropertyCommand create(int type, double value) {
        PropertyCommand z = (PropertyCommand) pool.acquire();
        z.type = type;
        z.value = value;
        return z;
    }

    @Override
    public void draw(Graphics2D g2, Renderer r) {
        switch (type) {
            case 300:
                r.setScale(value);
                break;
            case 301:
                r.setFilled(value == 1.0);
                break;
            case 302:
                r.setOpacity(value);
                break;
            case 303:
                r.setPointSize(value);
                break;
            case 304:
                r.setLineWidth(value);
                break;
            default:
                // Any type code outside 300 to 304 ends up here.
                throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public ListNode copy() {
        // The copy is another pooled node with the same type and value.
        return create(type, value);
    }

    @Override
    public int depth() {
        return type;
    }

    @Override
    public void insertAfter(ListNode v) {
        PropertyCommand v2 = (PropertyCommand) v;
        if (v2.type != type) {
            // A node of another type is refused, so one property's value never lands on another.
            throw new ClassCastException();
        }
        value = v2.value;
    }

    @Override
    public void unlink() {
        pool.release(this);
    }

    public void setValue(double d) {
        this.value = d;
    }

    public static double toDouble(boolean b) {
        return b ? 1.0 : 0.0;
    }

}
