package app.ui;

import java.util.Vector;

/**
 * A point, line, circle or conic of a statement the prover encodes, with the other objects it is
 * incident with. Encoding strikes incidences off one by one; reset brings them all back.
 */
public class GeoElement {

    /** The data type, such as "plangeo1.point" or "plangeo1.line". */
    public String type;
    public String name;

    /** The incidences still to encode. */
    public Vector incidences = new Vector();

    private Vector allIncidences = new Vector();

    public GeoElement(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Each object is recorded once.
     */
    public void addIncidence(Object other) {
        if (!allIncidences.contains(other)) {
            allIncidences.addElement(other);
        }
        if (!incidences.contains(other)) {
            incidences.addElement(other);
        }
    }

    /**
     * True when other was among the incidences still to encode.
     */
    public boolean removeIncidence(Object other) {
        return incidences.removeElement(other);
    }

    public void reset() {
        incidences = new Vector(allIncidences);
    }

    /**
     * The number of incidences still to encode, which orders the encoding; without sorting the
     * points come after every other element, so no point is encoded by the lines through it.
     */
    public int degree(boolean sortByDegree) {
        return sortByDegree ? incidences.size() : type.equals("plangeo1.point") ? 0 : 1;
    }

    /**
     * How many of the remaining incidences are lines.
     */
    public int lineCount() {
        int count = 0;
        for (int i = 0; i < incidences.size(); i++) {
            Object o = incidences.elementAt(i);
            if (o instanceof GeoElement && "plangeo1.line".equals(((GeoElement) o).type)) {
                count++;
            }
        }
        return count;
    }

    public String toString() {
        return name;
    }
}
