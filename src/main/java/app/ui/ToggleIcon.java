package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A small icon showing an arrow and an indicator dot. The on/off state
 * follows the first input of the owner element.
 */
public class ToggleIcon extends IconBase implements ElementHandler {

    public HardwareElement owner;

    /** Sets the element this icon is attached to. */
    public void setOwner(HardwareElement owner) {
        this.owner = owner;
    }

    /** The same for an element the circuit board hands over; the board's elements are hardware elements. */
    public void setOwner(CircuitElement owner) {
        setOwner((HardwareElement) owner);
    }

    /** Sync the on/off state from the owner's first input. */
    public void updateState() {
        if (owner != null) {
            // The owner must have at least one input, and that input must be a PointHandle;
            // otherwise the lookup or the cast throws.
            boolean state = ((PointHandle) owner.inputs.elementAt(0)).getValueAsVM().isTrue();
            marker.setOn(state);
        } else {
            marker.setOn(false);
        }
    }

    /**
     * Draws the arrow.
     */
    public void drawArrow(Graphics g, int x, int y, DrawContext dc) {
        // Shifted 3 pixels left, the shaft runs from x+24 to x+35 at y+15, with both head strokes
        // meeting at x+34. Restoring x afterwards does not affect the caller.
        x -= 3;
        g.drawLine(x + 27, y + 15, x + 38, y + 15);
        g.drawLine(x + 37, y + 15, x + 32, y + 12);
        g.drawLine(x + 37, y + 15, x + 32, y + 18);
        x += 3;
    }

    public void setElements(PGElement[] el) {
        // Keeps its own copy of the array; the elements themselves are shared.
        elementCopy = el.clone();
    }

    public void clearElements(ElementSet eset) {
        setElements(new PGElement[0]);
    }

    public void paint(Graphics g, int x, int y, DrawContext dc) {
        g.setColor(dc.getColorScheme().getShade(0.8));
        g.getFont();
        g.setFont(Fonts.tiny2Font);
        drawArrow(g, x, y, dc);
        if (super.state.active) g.setColor(Color.yellow);
        else g.setColor(dc.getColorScheme().getBackgroundShade(0.1));
        g.fillOval(x + 41, y + 12, 6, 6);
        g.setColor(dc.getColorScheme().getBlack());
        g.drawOval(x + 41, y + 12, 6, 6);
    }

    public void bindElement(PGElement e, Vec from) {
    }

    public void stopDrag() {
    }

    public void startDrag() {
    }

    public void moveTo(Complex c) {
    }

    public void refresh() {
    }

    public boolean canDrop(Algorithm a) {
        return false;
    }
}
