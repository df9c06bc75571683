package de.telnetec.hardware;

/** The JK flip-flop: at a rising clock J sets it, K resets it, both toggle it. */
public class JKFF extends FlipFlop {

    public JKFF() {
        super("JK", "JCK");
    }

    protected boolean next(boolean q, boolean clocked) {
        return clocked ? (q ? !in(2) : in(0)) : q;
    }
}
