package de.telnetec.modes;

import app.ui.DirectedLineAdd;

import de.telnetec.math.Vec;

/**
 * Handles the case of adding vertical lines.
 */
public class SingleAddVerticalLine extends DirectedLineAdd {

    /**
     * Supplies the fixed direction Vec.VERTICAL to the line constructor.
     */
    public void prepareLine() {
        lineBuilder.moveBy(Vec.VERTICAL);
    }
}
