package de.telnetec.hardware;

/** The clocked RS flip-flop: at a rising clock S sets it and R resets it. */
public class RSFF extends FlipFlop {

    public RSFF() {
        super("RS", "SCR");
    }

    protected boolean next(boolean q, boolean clocked) {
        return clocked ? in(0) || q && !in(2) : q;
    }
}
