package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.PaintLayer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.TrProjective;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Mode for defining a transformation from point pairs: the user clicks a point and then its image,
 * pair after pair. getTransformType() pairs define the transformation (1 a translation, 2 a
 * similarity, 3 an affine map, 4 a projective map); it is built by
 * {@link de.telnetec.algorithms.TrProjective}. Arrows from each point to its image are drawn over
 * the view while the pairs are picked.
 */
public class DefineProjectiveTrans extends AbstractMode implements PaintLayer {

    /** The points picked so far: source, target, source, target, ... */
    private Vector points = new Vector();

    private PointConstructor selection;

    /** The view the arrows are drawn in. */
    private DrawContext port;

    /** The pointer, where the arrow of a point still waiting for its image ends. */
    private Vec pointer = new Vec();

    private Point from = new Point();
    private Point to = new Point();

    /** The number of point pairs that define the transformation. */
    public int getTransformType() {
        return getDimension();
    }

    /** The number of point pairs of a projective transformation. */
    public int getDimension() {
        return 4;
    }

    public void resetTool() {
        super.resetTool();
        dropPoints();
        dispatcher.kernel.clearSelection();
        selection = dispatcher.selectionManager;
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix() + "0"));
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    /**
     * Drops the pairs of an unfinished transformation.
     */
    public void onStart() {
        super.onStart();
        dropPoints();
    }

    private void dropPoints() {
        points.removeAllElements();
        if (port != null)
            port.removeDrawable(this);
        port = null;
    }

    /**
     * Takes the point under the pointer as the next point. A point may be its own image (the
     * centre of a rotation).
     */
    public void mousePressed(MouseEvent e, Vec v, DrawContext cc) {
        cc.pick(selection, e.getX(), e.getY());
        pointer.assign(v);
        if (selection.countPoints() == 1) {
            PGPoint p = selection.getPoint(0);
            points.addElement(p);
            dispatcher.kernel.setSelected(p, true);
            if (port != cc) {
                if (port != null)
                    port.removeDrawable(this);
                port = cc;
                port.addDrawable(this);
            }
            if (points.size() == 2 * getTransformType())
                createTransformation();
        }
        dispatcher.setStatus(Localizer.getMessage(getKeyPrefix() + points.size()));
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    /** The arrow of a point waiting for its image follows the pointer. */
    public void mouseClicked(MouseEvent e, Vec v, DrawContext cc) {
        pointer.assign(v);
        if (points.size() % 2 == 1 && cc == port)
            Dispatcher.viewRefresher.notifyPort(cc);
    }

    private void createTransformation() {
        PGElement[] inputs = new PGElement[points.size()];
        points.copyInto(inputs);
        dropPoints();
        PGElement created = dispatcher.createOutput(new TrProjective(), inputs, true);
        dispatcher.kernel.selectOnly(created);
        dispatcher.history.record(null);
    }

    public void draw(Graphics2D g, DrawContext cc) {
    }

    /** Draws an arrow from each point to its image, and from a waiting point to the pointer. */
    public void drawOverlay(Graphics2D g, DrawContext cc) {
        if (cc != port)
            return;
        g.setColor(cc.palette.getColor());
        for (int i = 0; i < points.size(); i += 2) {
            Vec start = ((PGPoint) points.elementAt(i)).coords;
            Vec end = i + 1 < points.size() ? ((PGPoint) points.elementAt(i + 1)).coords : pointer;
            if (cc.transform.toPoint(start, from) && cc.transform.toPoint(end, to))
                drawArrow(g, from, to);
        }
    }

    private static void drawArrow(Graphics2D g, Point a, Point b) {
        g.drawLine(a.x, a.y, b.x, b.y);
        double dx = b.x - a.x, dy = b.y - a.y;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 1)
            return;
        dx *= 8 / length;
        dy *= 8 / length;
        g.drawLine(b.x, b.y, (int) Math.round(b.x - dx - dy / 2), (int) Math.round(b.y - dy + dx / 2));
        g.drawLine(b.x, b.y, (int) Math.round(b.x - dx + dy / 2), (int) Math.round(b.y - dy - dx / 2));
    }

    public void dispatchName(Dispatcher d) {
    }
}
