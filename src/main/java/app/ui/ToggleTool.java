package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * An item of the circuit board in the hardware view: a circuit element or a wire. A click
 * toggles its selection; selected items are highlighted and can be removed. A file's hardware
 * block creates one by the name of its class and activates it on the dispatcher.
 */
public abstract class ToggleTool {

    /** Whether the item is selected. */
    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        enabled = selected;
    }

    /**
     * What a click on the item does: it selects or deselects it.
     */
    public void toggle() {
        setSelected(!isEnabled());
    }

    /** The same as toggle, for a wire clicked as part of its path. */
    public void refresh() {
        toggle();
    }

    /** Whether the item goes when the selection is removed. */
    public boolean isRemovable() {
        return isEnabled();
    }

    /** The item under the pixel, or null. */
    public abstract Object hitTest(int x, int y);

    /** Draws the highlight of a selected item, beneath the item itself. */
    public void drawHighlight(Graphics g) {
    }

    /** Draws the item as a line, for items that are lines. */
    public void drawLine(Graphics g) {
    }

    /** Writes the item as a hardware block of a file. */
    public void save(PrintWriter out) {
    }

    public void write(PrintWriter out) {
        save(out);
    }

    /** Puts an item read from a file onto the dispatcher's board. */
    public void activate(Dispatcher d) {
    }
}
