package de.telnetec.hardware;

/** The And gate of three inputs. */
public class And3 extends Gate {

    public And3() {
        super("&", 3, false, Boolean::logicalAnd);
    }
}
