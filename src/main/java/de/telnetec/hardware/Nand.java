package de.telnetec.hardware;

/** The negated And gate of two inputs. */
public class Nand extends Gate {

    public Nand() {
        super("&", 2, true, Boolean::logicalAnd);
    }
}
