package de.telnetec.hardware;

import app.ui.CircuitPanel;

/**
 * The clock: its output changes by itself, true for four runs of the board's repaint loop (150
 * ms each) and false for four.
 */
public class Clock extends LampPanel {

    public Clock() {
        this("CLK");
    }

    protected Clock(String symbol) {
        super(symbol, "", " ");
    }

    /** The output at the given run of the board's loop. */
    protected boolean level(int frame) {
        return frame / 4 % 2 == 0;
    }

    protected void compute(CircuitPanel board) {
        set(0, level(board.frameCount));
    }

    public boolean isFixed() {
        return true;
    }
}
