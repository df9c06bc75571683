// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.lang;

/**
 * An OpenMath integer (OMI).
 */
public class OMInteger extends OMObject {

    private final int value;

    public OMInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof OMInteger && value == ((OMInteger) o).value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
