package de.telnetec.hardware;

import app.ui.CircuitPanel;

/** The full adder: the sum S and the carry C of A, B and the carry in c. */
public class VA extends Part {

    public VA() {
        super("VA", "ABc", "SC");
    }

    protected void compute(CircuitPanel board) {
        set(0, in(0) != in(1) != in(2));
        set(1, in(0) && in(1) || in(2) && in(0) != in(1));
    }
}
