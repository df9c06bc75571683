// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.lang;

/**
 * An OpenMath symbol (OMS): a name within a content dictionary.
 */
public class OMSymbol extends OMObject {

    private final String cd;
    private final String name;

    public OMSymbol(String cd, String name) {
        this.cd = cd;
        this.name = name;
    }

    /** The content dictionary. */
    public String getCD() {
        return cd;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof OMSymbol)) {
            return false;
        }
        OMSymbol s = (OMSymbol) o;
        return String.valueOf(cd).equals(String.valueOf(s.cd))
                && String.valueOf(name).equals(String.valueOf(s.name));
    }

    public int hashCode() {
        return String.valueOf(cd).hashCode() * 31 + String.valueOf(name).hashCode();
    }

    /** Reads as cd.name. */
    public String toString() {
        return cd + "." + name;
    }
}
