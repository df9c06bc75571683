/*
 * A pooled list node that draws one string at a stored position. obtain takes a node from the
 * shared pool and sets its position and text, unlink returns it to the pool, copy makes a pooled
 * duplicate, and insertAfter copies position and text from another TextElement into this one.
 */
package app.geometry;

import app.ui.ListNode;
import app.ui.Renderer;
import app.ui.StrokeCache;

import java.awt.Graphics2D;

public class TextElement extends ListNode {
    public int depth() {
        return 33;
    }

    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
        public ListNode getShape() {
            return new TextElement();
        }
    });

    // use this element in pools
    public void unlink() {
        pool.release(this);
    }

    public static TextElement obtain(double x, double y, String text) {
        TextElement te = (TextElement) pool.acquire();

        te.setPosition(x, y);
        te.setText(text);

        return te;
    }

    private double x, y;

    private String text;

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String c) {
        this.text = c;
    }

    public void draw(Graphics2D g, Renderer p) {
        p.drawText(x, y, text, g);
    }

    public ListNode copy() {
        return obtain(x, y, text);
    }

    /**
     * The cast throws ClassCastException for a node of any other type.
     */
    public void insertAfter(ListNode a) {
        this.x = ((TextElement) a).x;
        this.y = ((TextElement) a).y;
        this.text = ((TextElement) a).text;
    }
}
