/*
 * Transient mode that pans a EuclideanPort by the cursor's pixel movement and ignores other port
 * types. Reset sets the move cursor for EuclideanPorts. A release stores the start pixel and
 * builds a BoundEdit from a snapshot of the port state. Moves and presses translate the port by
 * the pixel difference from the stored position, repaint it, and store the current position.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.BoundEdit;
import app.ui.DrawContext;
import app.ui.PortState2;

import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Cursor;
import java.awt.Point;

public class Translation extends AbstractMode {

    public Point start = new Point(0, 0);
    public Point last = new Point(0, 0);
    private BoundEdit action;

    public boolean isTransient() {
        return true;
    }

    public void resetTool() {
        super.resetTool();
        dispatcher.ports.setCursorFor(Cursor.MOVE_CURSOR, EuclideanPort.class);
    }

    public void mouseReleased(java.awt.event.MouseEvent e, Vec v, DrawContext p) {
        if (p instanceof EuclideanPort) {
            PortState2 backup = new PortState2((EuclideanPort) p);
            action = new BoundEdit(backup, backup, p, p, "Translation");
            start.move(e.getX(), e.getY());
            dispatcher.drawMode.mode = 3;
        }
    }

    public void mouseMoved(java.awt.event.MouseEvent e, Vec v, DrawContext p) {
        if (p instanceof EuclideanPort) {
            // Example: with start at (100, 50) and the cursor at (110, 45), dx is 10 and dy is -5.
            double dy = (e.getY() - start.y);
            double dx = (e.getX() - start.x);
            ((EuclideanPort) p).coordinates.translate(dx, dy);
            ((EuclideanPort) p).refreshAll();
            // Resetting start to the cursor makes the next event apply only the movement since
            // this one, not the total from the release.
            start.move(e.getX(), e.getY());
        }
    }

    public void mousePressed(java.awt.event.MouseEvent e, Vec v, DrawContext p) {
        if (p instanceof EuclideanPort) {
            double dy = (e.getY() - start.y);
            double dx = (e.getX() - start.x);
            ((EuclideanPort) p).coordinates.translate(dx, dy);
            ((EuclideanPort) p).refreshAll();
            start.move(e.getX(), e.getY());
        }
    }
}
