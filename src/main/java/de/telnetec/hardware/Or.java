package de.telnetec.hardware;

/** The Or gate of two inputs. */
public class Or extends Gate {

    public Or() {
        super("\u22651", 2, false, Boolean::logicalOr);
    }
}
