package de.telnetec.hardware;

/** The negated Or gate of two inputs. */
public class Nor extends Gate {

    public Nor() {
        super("\u22651", 2, true, Boolean::logicalOr);
    }
}
