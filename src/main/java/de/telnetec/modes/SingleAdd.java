/*
 * Places points with a PointHitTester. A mouse release adds the tester's first element to the
 * dispatcher, moves it to the cursor, and shows a PointPreview labeled with its coordinates; mouse
 * moves keep the point and the label at the cursor. A mouse press either reuses the point the
 * tester hit, or picks a new point from the kernel geometry and adds it with default style and a
 * history entry. Either way the point ends up selected and the preview is removed. onPointAdded
 * and onElementAdded are empty hooks.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.StyleProperties;
import app.ui.Vector2D;
import app.ui.DrawContext;
import app.ui.PointHitTester;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class SingleAdd extends AbstractMode {

    public PGPoint point;
    private PointHitTester pointConstructor;
    private PointPreview preview;
    private Vector2D pointPosition;

    public SingleAdd() {
        pointConstructor = new PointHitTester();
        preview = new PointPreview();
        pointPosition = new Vector2D();
    }

    public void mouseReleased(MouseEvent e, Vec v, DrawContext port) {
        port.addDrawable(preview);
        // The point that follows the cursor is the tester's own first element, so setPosition
        // moves it directly.
        this.point = (PGPoint) pointConstructor.getElements()[0];
        pointConstructor.setPort(port);
        pointConstructor.setDispatcher(dispatcher);

        pointConstructor.setPosition(v);
        dispatcher.add(this.point);
        dispatcher.update();
        // Converts the point's world coords into screen pixels so the label sits beside the point
        // on screen.
        port.transform.toScreen(this.point.coords, pointPosition);
        preview.update(pointPosition.getXCoord(), pointPosition.getYCoord(), point.coords);
        onPointAdded(this.point);
        dispatcher.kernel.select(this.point);
    }

    public void onPointAdded(PGPoint newPoint) {
    }

    public void mouseMoved(java.awt.event.MouseEvent e, Vec v, DrawContext p) {
        // point is null until the first release, so earlier moves do nothing.
        if (this.point != null) {
            pointConstructor.setPosition(v);
            dispatcher.update();
            p.transform.toScreen(this.point.coords, pointPosition);
            preview.update(pointPosition.getXCoord(), pointPosition.getYCoord(), point.coords);
        }
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
        PGElement addedPoint = null;
        mouseMoved(e, v, p);
        dispatcher.refreshAll();
        // reuse a hit point, otherwise create a new one
        if (pointConstructor.hasHit()) {
            this.point = pointConstructor.getHitPoint();
        } else {
            this.point = (PGPoint) pointConstructor.pick(dispatcher.kernel.getGeometry());
            this.point.appearance = StyleProperties.DEFAULT;
            addedPoint = dispatcher.addElement(point);
        }
        // addedPoint stays null when a hit point was reused or when addElement returns null. In
        // those cases no hook runs and no history is recorded; the point is only selected.
        if (addedPoint != null) {
            onElementAdded(addedPoint);
            dispatcher.kernel.select(addedPoint);
            dispatcher.history.record((Command) null);
        } else {
            dispatcher.kernel.select(point);
        }
        p.removeDrawable(preview);
    }

    public void onElementAdded(PGElement el) {
    }
}
