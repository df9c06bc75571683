package de.telnetec.hardware;

import app.ui.CircuitPanel;

/**
 * A flip-flop: it keeps its state Q and takes the next one at each rising edge of its clock
 * input, the one named C (or its only input).
 */
public abstract class FlipFlop extends Part {

    private boolean state;

    private final int clock;

    protected FlipFlop(String symbol, String inputNames) {
        super(symbol, inputNames, "Q");
        clock = Math.max(0, inputNames.indexOf('C'));
    }

    /** The state after q, where clocked tells whether the clock has just risen. */
    protected abstract boolean next(boolean q, boolean clocked);

    protected void compute(CircuitPanel board) {
        state = next(state, rises(in(clock)));
        set(0, state);
    }
}
