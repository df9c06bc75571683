package de.telnetec.geometry;

import app.ui.DockableWrapper;
import app.ui.DockingStrategy;
import app.ui.PointerTool;
import app.ui.StateStream;
import app.ui.Vector2D;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * An element that can be docked: placed at a position of the construction (mode 0), at an
 * element (mode 1), or in a view (mode 2), with an offset in pixels. Texts, buttons and bases are
 * dockable.
 */
public abstract class AbstractDockablePG extends PGElement {

    /** The element this one is docked to, or null. */
    public PGElement dockElement;

    /** Where the element is docked, in the coordinates of the construction. */
    public Vec dockPosition = new Vec();

    /** Offset in screen pixels from the dock position. */
    public Vector2D dockOffset = new Vector2D();

    /** Where along the dock element the element sits, from 0 to 1. */
    public double dockParameter = 0.5;

    /** The drawing a view made for this element. */
    public DockableWrapper wrapper;

    private int dockMode;
    private DockingStrategy dockingStrategy;
    private PointerTool dockHandler;

    /**
     * A docked element is dragged by the pointer to a new place or dock (the move tool's redock
     * handler), unless it is pinned.
     */
    public boolean isDraggable() {
        return !appearance.getPinned();
    }

    public int getDockMode() {
        return dockMode;
    }

    public void setDockMode(int mode) {
        dockMode = mode;
    }

    /** The dock mode, as the text tool reads it from a text it replaces (getDockMode). */
    public int getLabelTransform() {
        return getDockMode();
    }

    /** Docks this element in the given mode, as the text tool copies it (setDockMode). */
    public void copyLabelTransform(int mode) {
        setDockMode(mode);
    }

    /**
     * How a view docks this element; null lets the view choose.
     */
    public DockingStrategy getDockingStrategy() {
        return dockingStrategy;
    }

    public void setDockingStrategy(DockingStrategy strategy) {
        dockingStrategy = strategy;
    }

    /**
     * The tool that handles the pointer while it is over the docked element.
     */
    public void setDockHandler(PointerTool handler) {
        dockHandler = handler;
    }

    public PointerTool getDockHandler() {
        return dockHandler;
    }

    /**
     * The dock position is part of the state kept while elements are moved step by step.
     */
    public void saveState(StateStream stream) {
        stream.write(dockPosition);
    }

    public void loadState(StateStream stream) {
        stream.read(dockPosition);
    }

    /**
     * Writes the call dockTo restores the docking with when the file is read.
     */
    public void writeDockingScript(PrintWriter out) {
        out.println(this + ".dockTo(" + dockMode + ","
                + (dockElement == null ? "null" : dockElement.toString()) + ","
                + dockPosition.toText() + "," + dockParameter + ","
                + dockOffset.getXCoord() + "," + dockOffset.getYCoord() + ");");
    }

    public void dockTo(Complex mode, StringPGPair element, Vec position, Complex parameter,
            Complex offsetX, Complex offsetY) {
        setDockMode((int) mode.real);
        dockElement = element == null ? null : element.element;
        if (position != null) {
            dockPosition.assign(position);
        }
        dockParameter = parameter.real;
        dockOffset.setCoords(offsetX.real, offsetY.real);
    }
}
