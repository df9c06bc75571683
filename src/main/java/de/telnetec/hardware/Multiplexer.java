package de.telnetec.hardware;

import app.ui.CircuitPanel;

/** The multiplexer: it passes A while the select input S is false and B while it is true. */
public class Multiplexer extends Part {

    public Multiplexer() {
        super("MX", "ABS", "Y");
    }

    protected void compute(CircuitPanel board) {
        set(0, in(2) ? in(1) : in(0));
    }
}
