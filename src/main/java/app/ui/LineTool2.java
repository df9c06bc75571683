/*
 * A finishable algorithm that creates a single free line as its output, shifts that line by a
 * vector, and keeps a screen anchor for it through a drawing context. The final element comes from
 * pick, which passes the elements list and the stored offset to PointConstructor. createElements
 * must run first, whether called directly or through createOutputs or getElements, because moveBy
 * and updatePosition use the cached line. compute updates the anchor only once setController or
 * setPort has supplied a controller.
 */
package app.ui;

import app.geometry.Finishable;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Point;
import java.util.ArrayList;

public final class LineTool2 extends AlgorithmBase implements Finishable {

    private PGLine line;
    private DrawContext controller;
    private Point anchor = new Point();

    private ArrayList elements = new ArrayList();

    /**
     * Accepts only elements whose marked flag is clear.
     */
    public final ElementFilter selectionFilter = new ElementFilter() {
        public boolean acceptElement(PGElement element) {
            return !element.marked;
        }
    };

    private boolean selected;
    private Vec offset = new Vec();

    public void setController(DrawContext instance) {
        controller = instance;
    }

    public boolean isDone() {
        return selected;
    }

    /**
     * Replaces outputs with a fresh one-element array holding a new line owned by this algorithm,
     * and caches it in line; each call drops the previous line.
     */
    public PGElement[] createElements() {
        outputs = new PGElement[1];
        outputs[0] = new PGLine();
        outputs[0].algorithm = this;
        line = (PGLine) outputs[0];
        return outputs;
    }

    public void moveBy(Vec amount) {
        // Kept for pick, which hands it to constructFreeLine.
        offset.assign(amount);

        line.coords.set(0, 0, 1).cross(amount).cross(amount);
    }

    public void updatePosition() {
        // Writes the screen position of the line's coordinates into anchor, and needs a
        // controller, which compute checks.
        controller.transform.toScreen(line.coords, anchor);
    }

    public PGElement pick(GeometryModel style) {
        return PointConstructor.constructFreeLine(elements, offset, style);
    }

    public void dispatch(Dispatcher dispatcher) {
    }

    public PGElement[] createOutputs() {
        return createElements();
    }

    // The line tool calls these steps by other names.

    public PGElement[] getElements() {
        return createElements();
    }

    public void setPort(DrawContext instance) {
        setController(instance);
    }

    public void setDispatcher(Dispatcher dispatcher) {
        dispatch(dispatcher);
    }

    /**
     * Keeps the screen anchor of the line in step once a view is set.
     */
    public void compute() {
        // Without a controller there is no transform, so the update is skipped.
        if (controller != null)
            updatePosition();
    }
}
