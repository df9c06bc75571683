package de.telnetec.hardware;

/** The D flip-flop with reset: while R is true it is reset, else a rising clock takes D. */
public class DRFF extends FlipFlop {

    public DRFF() {
        super("DR", "DCR");
    }

    protected boolean next(boolean q, boolean clocked) {
        return !in(2) && (clocked ? in(0) : q);
    }
}
