package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Builds a line of fixed direction through the pointer: while the tool runs its line is a
 * preview that follows the pointer, and build makes the horizontal or vertical line of the
 * construction there.
 */
public final class LineBuilder extends AlgorithmBase {

    private PGLine line;
    private DrawContext view;
    private Vec position = new Vec();

    /**
     * One of the constants Vec.HORIZONTAL and Vec.VERTICAL; the construction tells them apart by
     * identity.
     */
    private Vec direction = Vec.HORIZONTAL;

    private ArrayList elements = new ArrayList();

    /**
     * Makes the preview line; call it before moveTo.
     */
    public PGElement[] getElements() {
        outputs = new PGElement[1];
        outputs[0] = new PGLine();
        outputs[0].algorithm = this;
        line = (PGLine) outputs[0];
        return outputs;
    }

    public PGElement[] createOutputs() {
        return getElements();
    }

    public void setDrawContext(DrawContext v) {
        view = v;
    }

    /**
     * The preview line belongs to this dispatcher.
     */
    public void setDispatcher(Dispatcher d) {
        if (line != null)
            line.setDispatcher(d);
    }

    /**
     * Sets the direction of the lines to build.
     */
    public void moveBy(Vec dir) {
        direction = dir;
    }

    /**
     * Moves the preview line to pass through p: in homogeneous coordinates the line through a
     * point and a point at infinity is their cross product.
     */
    public void moveTo(Vec p) {
        position.assign(p);
        line.coords.assign(p).cross(direction);
    }

    public void compute() {
        if (line != null)
            line.coords.assign(position).cross(direction);
    }

    /**
     * The line of the construction through the last position.
     */
    public PGElement build(GeometryModel style) {
        return PointConstructor.constructAxisLine(elements, position, style, direction);
    }
}
