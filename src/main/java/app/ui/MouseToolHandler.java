/*
 * Forwards pointer events to a ScribbleTool as timestamped coordinates. A press starts a fresh
 * drawing state that first holds the current selection. Each press, drag and release adds a point
 * and re-runs the tool's best-analyzer update. A release then activates the hinter.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
 * Forwards mouse events to a {@link ScribbleTool}.
 */
public class MouseToolHandler implements MouseHandler {

    private ScribbleTool tool;

    public MouseToolHandler(ScribbleTool tool) {
        this.tool = tool;
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext drawc, Dispatcher dispatcher) {
        tool.initDrawState(drawc);
        // The selection is added before any coordinates, so it is the first entry of the new
        // state.
        tool.getDrawState().add(dispatcher.kernel.getSelection());
        sendEvent(e.getWhen(), e.getX(), e.getY());
    }

    public boolean hitTest(MouseEvent event, Vec C, DrawContext dc) {
        // Always true, so this handler claims every pointer event offered to it.
        return true;
    }

    public void mouseDragged(MouseEvent e, Vec v, DrawContext drawc) {
        sendEvent(e.getWhen(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e, Vec v, DrawContext drawc) {
        sendEvent(e.getWhen(), e.getX(), e.getY());
        // Runs only after the final point has been recorded and analyzed.
        tool.activateHinter();
    }

    private void sendEvent(long when, int x, int y) {
        Coordinates c = Coordinates.obtain(x, y, when);
        tool.getDrawState().add(c);
        tool.updateBestAnalyzer();
    }

}
