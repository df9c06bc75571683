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
     * Only elements whose marked flag is clear pass this filter.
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

    public PGElement[] createElements() {
        // Always exactly one result, a new PGLine; createElements must run before moveBy or
        // updatePosition.
        results = new PGElement[1];
        results[0] = new PGLine();
        results[0].algorithm = this;
        line = (PGLine) results[0];
        return results;
    }

    public void moveBy(Vec amount) {
        // The shift is kept so pick can build the free line from it.
        offset.assign(amount);

        line.coords.set(0, 0, 1).cross(amount).cross(amount);
    }

    public void updatePosition() {
        controller.transform.toScreen(line.coords, anchor);
    }

    public PGElement pick(Style2 style) {
        return PointConstructor.constructFreeLine(elements, offset, style);
    }

    public void dispatch(Dispatcher dispatcher) {
    }
}
