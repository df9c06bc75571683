package de.telnetec.hardware;

/** The T flip-flop: it toggles at each rising edge of its input. */
public class TFF extends FlipFlop {

    public TFF() {
        super("T", "T");
    }

    protected boolean next(boolean q, boolean clocked) {
        return q != clocked;
    }
}
