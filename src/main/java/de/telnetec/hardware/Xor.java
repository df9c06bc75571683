package de.telnetec.hardware;

/** The exclusive Or gate: true while exactly one of its two inputs is. */
public class Xor extends Gate {

    public Xor() {
        super("=1", 2, false, Boolean::logicalXor);
    }
}
