package de.telnetec.modes;

import app.ui.DirectedLineAdd;

import de.telnetec.math.Vec;

/**
 * Handles the case of adding horizontal lines.
 */
public class SingleAddHorizontalLine extends DirectedLineAdd {

    /**
     * Supplies the fixed direction Vec.HORIZONTAL to the line constructor.
     */
    public void prepareLine() {
        lineBuilder.moveBy(Vec.HORIZONTAL);
    }
}
