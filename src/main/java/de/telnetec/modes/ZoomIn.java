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
 * Zooms into the rectangle dragged on a EuclideanPort.
 */
public class ZoomIn extends ZoomTool {

    public ZoomIn() {
        // factor for resizing the port

        zoomFactor = 1.4;
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
        if (p instanceof EuclideanPort && // we like only EuclideanPorts
                !locked && // check for "is this tool enabled ?"
                dragging) { // only after a drag

            // mouse has ended its dragging
            dragging = false;
            updateSelection(v, p);
            // clean all decorations on Port

            p.removeDrawable(this);

            // startPoint and currentPoint become the top-left and bottom-right corners of the
            // dragged rectangle.
            startPoint.x = bounds.x;
            startPoint.y = bounds.y;

            currentPoint.x = bounds.x + bounds.width;
            currentPoint.y = bounds.y + bounds.height;

            // Rectangles 10 pixels or less in either direction are dropped without notice. A port
            // that cannot zoom further beeps instead.
            if (bounds.width > 10 && bounds.height > 10) { // no such tiny rectangles
                if (((EuclideanPort) p).canZoomIn()) { // can the port zoom in further ?

                    // The port state is captured before the animation changes the view.
                    PortState2 backup = new PortState2((EuclideanPort) p);

                    BoundEdit action = new BoundEdit(backup, backup, p, p, "ZoomIn");
                    // The scale passed is |port width / dx|. For example, width 800 and dx 200
                    // give 4.
                    ViewTransitionAnimation ani = new ViewTransitionAnimation(40, startPoint, Math.abs(p.getSize().width / dx), (EuclideanPort) p, this, action, this.dispatcher);
                    Dispatcher.taskQueue.post(ani);
                } else {
                    toolkit.beep();
                }
            }
        }

    }
}
