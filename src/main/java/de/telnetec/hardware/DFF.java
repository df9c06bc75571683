package de.telnetec.hardware;

/** The D flip-flop: at a rising clock it takes the value of D. */
public class DFF extends FlipFlop {

    public DFF() {
        super("D", "DC");
    }

    protected boolean next(boolean q, boolean clocked) {
        return clocked ? in(0) : q;
    }
}
