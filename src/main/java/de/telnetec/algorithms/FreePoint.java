package de.telnetec.algorithms;

import app.ui.GeometryModel;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * A free point: it stands where the user puts it. Written as FreePoint([x,y,z]).
 */
public class FreePoint extends DraggableAlgorithm {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGPoint()};
    }

    // ---- the names some tools use for the steps

    /** Makes the output, when that has not happened yet. */
    public void init() {
        createOutputs();
    }

    public void setTool(GeometryModel geometry) {
        setGeometry(geometry);
    }

    public void setCoordinates(PGElement element, Vec place) {
        bindElement(element, place);
    }

    /** Puts the point at the place given last. */
    public void layout() {
        refresh();
    }

    /** Brings the shown state of the point up to date. */
    public void apply() {
        updateOutputs();
    }

    public void validate() {
        updateOutputs();
    }

    /** Ends the move: the place reached is where the next one starts. */
    public void clear() {
        stopDrag();
    }

    public void complete() {
        finish();
    }

    public void register() {
        finish();
    }
}
