// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.lang;

/**
 * An OpenMath variable (OMV).
 */
public class OMVariable extends OMObject {

    private final String name;

    public OMVariable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof OMVariable
                && String.valueOf(name).equals(String.valueOf(((OMVariable) o).name));
    }

    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    public String toString() {
        return name;
    }
}
