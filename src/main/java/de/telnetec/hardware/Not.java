package de.telnetec.hardware;

/** The inverter: a gate of one input, which it negates; one input leaves nothing to combine. */
public class Not extends Gate {

    public Not() {
        super("1", 1, true, null);
    }
}
