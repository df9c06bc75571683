package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * An arrow of the exercise editor, drawn from a start point (getWidth(), getHeight()) to an end
 * point (getExactWidth(), getExactHeight()) with its head halfway, so it is not hidden under the
 * bubbles at its ends. This base is the arrow that follows the pointer while a link is dragged: it
 * starts at the active bubble and ends at the pointer; SizeAdapter fixes both ends to two steps.
 */
public class SizeBase {

    /** Chosen by a click; such an arrow is drawn highlighted. */
    protected boolean enabled;

    private boolean highlighted;

    private InfoBubble active;

    private double endX;

    private double endY;

    /**
     * False: the ends come from the active bubble and the pointer, and nothing is drawn without an
     * active bubble.
     */
    public boolean isFixedSize() {
        return false;
    }

    public int getWidth() {
        return active.getX();
    }

    public int getHeight() {
        return active.getY();
    }

    public double getExactWidth() {
        return endX;
    }

    public double getExactHeight() {
        return endY;
    }

    public void setActive(InfoBubble bubble) {
        active = bubble;
    }

    /** The end the pointer is at. */
    public void setPosition(Point p) {
        endX = p.getX();
        endY = p.getY();
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setHighlighted(boolean flag) {
        highlighted = flag;
    }

    private boolean isDrawn() {
        return isFixedSize() || active != null;
    }

    public void draw(Graphics2D g) {
        if (!isDrawn()) {
            return;
        }
        double x1 = getWidth(), y1 = getHeight(), x2 = getExactWidth(), y2 = getExactHeight();
        g.setColor(enabled || highlighted ? Color.red : Color.darkGray);
        g.setStroke(new BasicStroke(enabled ? 2.0f : 1.0f));
        g.draw(new Line2D.Double(x1, y1, x2, y2));
        double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        if (len < 1.0) {
            return;
        }
        // A head of 10 pixels at the middle, pointing to the end.
        double ux = (x2 - x1) / len, uy = (y2 - y1) / len;
        double mx = (x1 + x2) / 2.0 + 5.0 * ux, my = (y1 + y2) / 2.0 + 5.0 * uy;
        GeneralPath head = new GeneralPath();
        head.moveTo((float) mx, (float) my);
        head.lineTo((float) (mx - 10.0 * ux + 5.0 * uy), (float) (my - 10.0 * uy - 5.0 * ux));
        head.lineTo((float) (mx - 10.0 * ux - 5.0 * uy), (float) (my - 10.0 * uy + 5.0 * ux));
        head.closePath();
        g.fill(head);
        g.setStroke(new BasicStroke(1.0f));
    }

    /**
     * Whether (x, y) lies within 4 pixels of the arrow.
     */
    public boolean hitTest(int x, int y) {
        if (!isDrawn()) {
            return false;
        }
        return Line2D.ptSegDist(getWidth(), getHeight(), getExactWidth(), getExactHeight(), x, y) <= 4.0;
    }

    public boolean containsPoint(Point p) {
        return hitTest(p.x, p.y);
    }
}
