package app.ui;

import app.geometry.Palette;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A palette tab of the circuit board: its components are templates, marked so that dragging one
 * drops a copy onto the board. Only the active palette shows its components.
 */
public class ComponentGroup extends Palette {

    /**
     * Loads the components of the given names (classes of de.telnetec.hardware; those that are
     * missing are left out) as the palette with the given title at tab position index.
     */
    public Vector init(CircuitPanel canvas, Dispatcher dispatcher, String[] items, String title, int index) {
        Vector loaded = loadGenerators(canvas, dispatcher, items, title, index);
        for (int i = 0; i < loaded.size(); i++) {
            ((HardwareElement) loaded.elementAt(i)).setMarked(true);
        }
        return loaded;
    }

    /** Shows the palette's components. */
    public void activate() {
        expand();
    }

    /** Hides the palette's components. */
    public void deactivate() {
        collapse();
    }
}
