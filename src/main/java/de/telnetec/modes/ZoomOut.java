package de.telnetec.modes;

import app.ui.BoundEdit;
import app.ui.DrawContext;
import app.ui.PortState2;
import app.ui.ViewTransitionAnimation;
import app.ui.ZoomTool;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

/**
 * This class implements the Zoom Out Mode
 */
public class ZoomOut extends ZoomTool {

    public ZoomOut() {
        // factor for resizing the viewport

        zoomFactor = 0.7;
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
        if (p instanceof EuclideanPort && // we like only EuclideanPorts

                !locked && // check for "is this tool enabled ?"

                dragging) { // only after a drag

            // mouse has ended its dragging
            dragging = false;

            updateSelection(v, p);

            // translation vector
            startPoint.x = (int) (-Math.min(currentPoint.x, startPoint.x) / java.lang.Math.abs(dx / p.getSize().width));
            startPoint.y = (int) (-Math.min(currentPoint.y, startPoint.y) / java.lang.Math.abs(dx / p.getSize().width));

            // clean all decorations on the viewport
            p.removeDrawable(this);

            // Rectangles 10 pixels or less in either direction are dropped without notice. A port
            // that cannot zoom out further beeps.
            if (bounds.width > 10 && bounds.height > 10) { // no such tiny rectangles
                if (((EuclideanPort) p).canZoomOut()) { // can the port zoom out further ?

                    PortState2 backup = new PortState2((EuclideanPort) p);
                    BoundEdit action = new BoundEdit(backup, backup, p, p, "ZoomOut");
                    // The scale is |dx / port width|, the inverse of ZoomIn's ratio. For example,
                    // dx 400 over width 800 gives 0.5.
                    ViewTransitionAnimation ani = new ViewTransitionAnimation(40, startPoint, java.lang.Math.abs(dx / p.getSize().width), (EuclideanPort) p, this, action, this.dispatcher);
                    Dispatcher.taskQueue.post(ani);
                } else {
                    toolkit.beep();
                }
            }
        }

    }
}
