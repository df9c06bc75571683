/*
 * Task that animates a zoom. The constructor sets draw mode 3, zooms at the given point and locks
 * the zoom tool, and each execute zooms by the square of current over steps, then schedules a
 * repaint. getDelay returns 15 while steps remain. After that it restores draw mode 0, resets the
 * view, unlocks the tool, records the command and returns -1.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;

public class ViewTransitionAnimation extends Task {

    private int steps, current;

    private EuclideanPort port;
    
    private ZoomTool elementState;

    private Command listenerHandle;

    private Dispatcher dispatcher;

    public ViewTransitionAnimation(int steps, Point center, double delta,
                                   EuclideanPort port, ZoomTool element,
                                   Command listenerHandle, Dispatcher dispatcher) {
        this.steps = steps;
        this.port = port;
        this.elementState = element;
        this.listenerHandle = listenerHandle;
        this.dispatcher = dispatcher;
        dispatcher.drawMode.mode = 3;

        current = 1;
        port.zoomAtPoint(center, delta);
        elementState.locked = true;
    }

    public void execute() {
        // With steps 4, current runs from 1 to 4 and the factors are 1/16, 4/16, 9/16, then 1.
        port.zoom(current * current / (double) steps / (double) steps);
        current++;
        Dispatcher.repaintManager.schedule(port);
    }

    public void finish() {
    }
    
    public long getDelay() {
        if (current <= steps)
            return  15L;
        else {
            dispatcher.drawMode.mode = 0;
            port.resetView();
            elementState.locked = false;
            dispatcher.history.record(listenerHandle);
            Dispatcher.repaintManager.schedule(port);
            return -1L;
        }
    }
}
