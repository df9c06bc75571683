package de.telnetec.hardware;

/** The negated Or gate of three inputs. */
public class Nor3 extends Gate {

    public Nor3() {
        super("\u22651", 3, true, Boolean::logicalOr);
    }
}
