/*
 * Adds lines with a LineTool2. A mouse release adds the tool's first element to the dispatcher,
 * moves it by the cursor vector, and shows a LinePreview labeled with the line's coords; mouse
 * moves keep the line and label following the cursor. A mouse press picks a line from the kernel
 * geometry with default style. Unless its coords are degenerate, it adds the line, refreshes the
 * kernel, inserts the line and records a history entry. The preview is removed in every case.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.LineTool2;
import app.ui.Vector2D;
import app.ui.DrawContext;
import app.ui.StyleProperties;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * Mode to insert lines; the construction work is delegated to a LineTool2
 * instance.
 */
public class SingleAddLine extends AbstractMode {

    public PGLine line;
    private LineTool2 lineConstructor;
    private LinePreview preview;
    private Vector2D linePosition;
    public Complex complexOffset = new Complex();
    public Vec offsetVector = new Vec();

    public SingleAddLine() {
        lineConstructor = new LineTool2();
        preview = new LinePreview();
        linePosition = new Vector2D();
    }

    public void mouseReleased(java.awt.event.MouseEvent e,
            Vec v,
            DrawContext p) {

        p.addDrawable(preview); // the preview that labels the line, as the point tool registers its own
        this.line = (PGLine) lineConstructor.getElements()[0];
        lineConstructor.setPort(p);
        lineConstructor.setDispatcher(dispatcher);
        // moveBy gets the cursor vector itself; the line's coords are read back afterward for the
        // screen transform.
        lineConstructor.moveBy(v);
        dispatcher.add(this.line);
        dispatcher.update();
        p.transform.toScreen(this.line.coords, linePosition);
        preview.update(linePosition.getXCoord(), linePosition.getYCoord(), line.coords);
        onLineAdded(this.line);
    }

    public void onLineAdded(PGLine newLine) {
    }

    public void mouseMoved(java.awt.event.MouseEvent e,
            Vec v,
            DrawContext p) {
        // line is null until the first release, so moves before it change nothing.
        if (this.line != null) {
            lineConstructor.moveBy(v);
            dispatcher.update();
            p.transform.toScreen(this.line.coords, linePosition);
            preview.update(linePosition.getXCoord(), linePosition.getYCoord(), line.coords);
        }
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
        PGElement addedLine = null;
        mouseMoved(e, v, p);
        dispatcher.refreshAll();
        this.line = (PGLine) lineConstructor.pick(dispatcher.kernel.getGeometry());
        this.line.appearance = StyleProperties.DEFAULT;

        // A degenerate line is neither added nor recorded in history, but the preview is still
        // removed below.
        if (!this.line.coords.isDegenerate()) {
            addedLine = dispatcher.addElement(line);
            dispatcher.kernel.refresh();

            // addElement can return null; the hook and the insert are then skipped, while the
            // history entry is still recorded.
            if (addedLine != null) {
                onElementAdded(addedLine);
                dispatcher.kernel.insert(addedLine, true);
            }
            dispatcher.history.record((Command) null);
        }
        p.removeDrawable(preview);
    }

    public void onElementAdded(PGElement newLine) {
    }
}
