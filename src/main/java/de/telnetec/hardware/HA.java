package de.telnetec.hardware;

import app.ui.CircuitPanel;

/** The half adder: the sum S and the carry C of A and B. */
public class HA extends Part {

    public HA() {
        super("HA", "AB", "SC");
    }

    protected void compute(CircuitPanel board) {
        set(0, in(0) != in(1));
        set(1, in(0) && in(1));
    }
}
