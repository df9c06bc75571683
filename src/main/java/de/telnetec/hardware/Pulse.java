package de.telnetec.hardware;

/** The pulse: a clock that is true for two runs of the board's loop in eight. */
public class Pulse extends Clock {

    public Pulse() {
        super("PLS");
    }

    protected boolean level(int frame) {
        return frame % 8 < 2;
    }
}
