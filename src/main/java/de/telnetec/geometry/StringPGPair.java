package de.telnetec.geometry;

/**
 * A string argument read from a construction file or a script call, together with the element
 * the string names when there is one.
 */
public class StringPGPair {
    public String text;
    public PGElement element;

    public StringPGPair(String text) {
        this.text = text;
    }

    public StringPGPair(String text, PGElement element) {
        this.text = text;
        this.element = element;
    }

    public void setElement(PGElement element) {
        this.element = element;
    }

    public String toString() {
        return text;
    }
}
