// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.lang;

import java.util.Vector;

/**
 * An OpenMath application (OMA): element 0 is the head, usually an OMSymbol, and the rest are
 * its arguments.
 */
public class OMApplication extends OMObject {

    private final Vector<OMObject> elements = new Vector<OMObject>();

    public OMApplication() {
    }

    public void addElement(OMObject element) {
        elements.addElement(element);
    }

    public OMObject getElementAt(int index) {
        return elements.elementAt(index);
    }

    /** The number of elements, the head included. */
    public int getLength() {
        return elements.size();
    }

    public boolean equals(Object o) {
        return o instanceof OMApplication && elements.equals(((OMApplication) o).elements);
    }

    public int hashCode() {
        return elements.hashCode();
    }

    /** Reads as head(arg1, arg2, ...). */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(elements.isEmpty() ? "" : String.valueOf(elements.elementAt(0)));
        sb.append('(');
        for (int i = 1; i < elements.size(); i++) {
            if (i > 1) {
                sb.append(", ");
            }
            sb.append(elements.elementAt(i));
        }
        return sb.append(')').toString();
    }
}
