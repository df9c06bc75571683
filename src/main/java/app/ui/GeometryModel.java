package app.ui;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;

import java.io.PrintWriter;

/**
 * The geometry a construction lives in. It decides how distances and angles are measured; a
 * construction file names it in a line Geometry := Name; before the elements built in it.
 */
public abstract class GeometryModel {

    public static final GeometryModel EUCLIDEAN = new Euclidean();
    public static final GeometryModel HYPERBOLIC = new Hyperbolic();
    public static final GeometryModel ELLIPTIC = new Elliptic();

    /**
     * The name files use; the class name without its package.
     */
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public void printGeometryName(PrintWriter out) {
        out.println("Geometry := " + getName() + ";");
    }

    /**
     * The element that spans a basis geometry; plain geometries have none.
     */
    public BasisPG getCurrentTool() {
        return null;
    }

    public String toString() {
        return getName();
    }
}
