package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A circuit element as the board of the hardware view handles it: painted with its pins, hit,
 * selected, moved, copied from the palette and written to a file.
 */
public interface CircuitElement {

    void paint(Graphics g, Component c);

    void paintPins(Graphics g, Component c);

    Object hitTest(int x, int y);

    /** Marked elements are the palette's templates. */
    boolean isMarked();

    /** Whether the element changes by itself, so the board must be repainted. */
    boolean isFixed();

    boolean isRemovable();

    void setSelected(boolean selected);

    void refreshPins();

    void write(PrintWriter out);

    HardwareElement copy();

    void moveTo(int x, int y);
}
