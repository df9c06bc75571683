package de.telnetec.hardware;

/** The negated And gate of three inputs. */
public class Nand3 extends Gate {

    public Nand3() {
        super("&", 3, true, Boolean::logicalAnd);
    }
}
