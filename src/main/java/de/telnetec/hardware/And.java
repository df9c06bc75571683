package de.telnetec.hardware;

/** The And gate of two inputs. */
public class And extends Gate {

    public And() {
        super("&", 2, false, Boolean::logicalAnd);
    }
}
