package de.telnetec.hardware;

/** The lamp: it lights while its input is true. */
public class Lamp extends LampPanel {

    public Lamp() {
        super("", " ", "");
    }
}
