package de.telnetec.hardware;

import app.ui.CircuitPanel;

/** The delay: its output is its input of the board's painting before. */
public class Delay extends Part {

    private boolean last;

    public Delay() {
        super("\u0394t", " ", " ");
    }

    protected void compute(CircuitPanel board) {
        set(0, last);
        last = in(0);
    }
}
