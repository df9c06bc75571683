package de.telnetec.hardware;

/** The Or gate of three inputs. */
public class Or3 extends Gate {

    public Or3() {
        super("\u22651", 3, false, Boolean::logicalOr);
    }
}
