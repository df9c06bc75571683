package de.telnetec.geometry;

import app.ui.Vector2D;

import de.telnetec.math.Vec;

/**
 * An element that can be docked: placed relative to another element, to a position in the
 * construction, or to the view.
 */
public abstract class AbstractDockablePG extends PGElement {

    /** The element this one is docked to, or null. */
    public PGElement dockElement;

    /** Where the element is docked. */
    public Vec dockPosition = new Vec();

    /** Offset in screen pixels from the dock position. */
    public Vector2D dockOffset = new Vector2D();

    /** Where along the dock element the element sits, from 0 to 1. */
    public double dockParameter = 0.5;

    private int dockMode;

    public int getDockMode() {
        return dockMode;
    }

    public void setDockMode(int mode) {
        dockMode = mode;
    }
}
