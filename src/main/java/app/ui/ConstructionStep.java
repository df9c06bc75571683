/*
 * Records one construction step as an algorithm name, the names of its arguments and the names of
 * the elements it creates. execute resolves these names through the owner and passes the results
 * to Main.runAlgorithm. toString renders the step as a German sentence, and toOpenMath encodes it
 * as an OpenMath application built from plangeo1 and plangeo3 symbols, mostly incidence relations.
 * The resolved objects exist only after execute has run.
 */
package app.ui;

import de.telnetec.api.Main;

import java.util.Vector;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

public class ConstructionStep extends Action {

    /**
     * Selects the branch in toOpenMath and is the key prefix for the Localizer lookups in
     * toString.
     */
    public String algorithm;

    /**
     * Argument names; toString and toOpenMath use each element through its toString form.
     */
    public Vector arguments;

    /**
     * Names of the created elements; unused slots may hold null or the string "null", which
     * toString and toOpenMath skip.
     */
    public Vector names;

    /**
     * Filled by execute from the owner; it stays null until execute runs.
     */
    public Vector argumentObjects;

    public Vector pointObjects;

    public ConstructionStep(String alg,
                            Vector parameters,
                            Vector newpoints) {
        algorithm = alg;
        // Shallow copies, so later changes to the caller's vectors do not alter this step; the
        // elements themselves are shared.
        arguments = (Vector) parameters.clone();
        names = (Vector) newpoints.clone();
    }

    public boolean execute(Main ml) {
        logger.debug(this + " is in action");
        pointObjects = owner.resolveNames(names);
        argumentObjects = owner.resolveArguments(arguments);
        try {
            // A failure is only printed; it does not propagate, and the step still reports false.
            ml.runAlgorithm(algorithm, argumentObjects, pointObjects, owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, including after a failed algorithm run.
        return false;
    }

    public String toString() {
        StringBuffer res = new StringBuffer(80);
        Vector newnames = new Vector(names.size());

        // Drops null entries and the literal string "null". For example, [A, null, B, C] becomes
        // [A, B, C].
        for (int i = 0; i < names.size(); i++) {
            Object o = names.elementAt(i);
            if (o != null && !o.equals("null")) {
                newnames.addElement(o);
            }
        }

        // Traced for [A, B, C]: this loop appends "A, ", the next block appends "B und ", then "C"
        // and " sind " follow. A single name gives "P ist ". At least one usable name is required,
        // because the last element is appended unconditionally.
        for (int i = 0; i < newnames.size() - 2; i++) {
            res.append(newnames.elementAt(i));
            res.append(", ");
        }

        if (newnames.size() > 1) {
            res.append(newnames.elementAt(newnames.size() - 2));
            res.append(" und ");
        }
        res.append(newnames.elementAt(newnames.size() - 1));

        if (newnames.size() > 1) {
            res.append(" sind ");
        } else {
            res.append(" ist ");
        }

        for (int i = 0; i < arguments.size(); i++) {
            // Each argument is preceded by a localized phrase keyed by algorithm and index, for
            // example "Join.verbose.0" for the first argument of Join.
            res.append(Localizer.lookup(algorithm + ".verbose." + i));
            res.append(' ');
            res.append("" + arguments.elementAt(i));
            res.append(' ');
        }
        res.append(".");
        return res.toString();
    }

    // Algorithms not handled below are reported and yield null.

    public OMObject toOpenMath() {
        String newName = null;
        // Takes the first name that is not the string "null" and stops there. For names ["null",
        // "g"], newName becomes "g".
        for (int i = 0; i < names.size() && (newName == null || newName.equals("null")); i++) {
            newName = names.elementAt(i).toString();
        }
        // Only prints a message; encoding continues with the unresolved name.
        if (newName == null || newName.equals("null")) System.out.println("newName is null...");
        // Join encodes a line incident with both arguments. Meet, below, encodes a point in the
        // same way.
        if (algorithm.equals("Join")) {
            OMApplication line = new OMApplication();
            line.addElement(new OMSymbol("plangeo1", "line"));
            line.addElement(new OMVariable(newName));
            line.addElement(incidence(newName, arguments.elementAt(0).toString()));
            line.addElement(incidence(newName, arguments.elementAt(1).toString()));
            return line;
        } else if (algorithm.equals("Meet")) {
            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(incidence(newName, arguments.elementAt(0).toString()));
            point.addElement(incidence(newName, arguments.elementAt(1).toString()));
            return point;
        } else if (algorithm.equals("Mid")) {
            // (point, M, (is-midpoint, A, B)) 
            OMApplication is_midpoint = new OMApplication();
            // The midpoint relation takes the new point first, then the two argument points.
            is_midpoint.addElement(new OMSymbol("plangeo3", "is_midpoint"));
            is_midpoint.addElement(new OMVariable(newName));
            is_midpoint.addElement(new OMVariable(arguments.elementAt(0).toString()));
            is_midpoint.addElement(new OMVariable(arguments.elementAt(1).toString()));
            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(is_midpoint);
            return point;
        } else if (algorithm.equals("PointOnLine")) {
            // (point, P, (incident, P, l))
            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(incidence(newName, arguments.elementAt(0).toString()));
            return point;
        } else if (algorithm.equals("Through")) {
            // (line, l, (incident, l, P))
            OMApplication line = new OMApplication();
            line.addElement(new OMSymbol("plangeo1", "line"));
            line.addElement(new OMVariable(newName));
            line.addElement(incidence(newName, arguments.elementAt(0).toString()));
            return line;
        } else if (algorithm.equals("Orthogonal")) {
            // (line, s, (perpendicular, s, l), (incident, s, P))
            OMApplication perpendicular = new OMApplication();
            perpendicular.addElement(new OMSymbol("plangeo3", "perpendicular"));
            perpendicular.addElement(new OMVariable(newName));
            perpendicular.addElement(new OMVariable(arguments.elementAt(0).toString()));
            OMApplication incident = incidence(newName, arguments.elementAt(1).toString());
            OMApplication line = new OMApplication();
            line.addElement(new OMSymbol("plangeo1", "line"));
            line.addElement(new OMVariable(newName));
            line.addElement(perpendicular);
            line.addElement(incident);
            return line;
        } else if (algorithm.equals("Parallel")) {
            // (line, s, (parallel, s, l), (incident, s, P))
            OMApplication parallel = new OMApplication();
            parallel.addElement(new OMSymbol("plangeo3", "parallel"));
            parallel.addElement(new OMVariable(newName));
            parallel.addElement(new OMVariable(arguments.elementAt(0).toString()));
            OMApplication incident = incidence(newName, arguments.elementAt(1).toString());
            OMApplication line = new OMApplication();
            line.addElement(new OMSymbol("plangeo1", "line"));
            line.addElement(new OMVariable(newName));
            line.addElement(parallel);
            line.addElement(incident);
            return line;
        } else if (algorithm.equals("CircleMP")) {
            // (circle, k, (center, k, M), (incident, k, P))
            OMApplication center = new OMApplication();
            center.addElement(new OMSymbol("plangeo3", "center"));
            center.addElement(new OMVariable(newName));
            center.addElement(new OMVariable(arguments.elementAt(0).toString()));
            OMApplication incident = incidence(newName, arguments.elementAt(1).toString());
            OMApplication circle = new OMApplication();
            circle.addElement(new OMSymbol("plangeo3", "circle"));
            circle.addElement(new OMVariable(newName));
            circle.addElement(center);
            circle.addElement(incident);
            return circle;
        } else if (algorithm.equals("ConicBy5")) {
            OMApplication conic = new OMApplication();
            conic.addElement(new OMSymbol("plangeo3", "conic"));
            conic.addElement(new OMVariable(newName));
            // ConicBy5 needs at least five arguments and CircleBy3 needs three; each argument
            // becomes one incidence with the new element.
            for (int i = 0; i < 5; i++) {
                conic.addElement(incidence(newName, arguments.elementAt(i).toString()));
            }
            return conic;
        } else if (algorithm.equals("CircleBy3")) {
            OMApplication conic = new OMApplication();
            conic.addElement(new OMSymbol("plangeo3", "circle"));
            conic.addElement(new OMVariable(newName));
            for (int i = 0; i < 3; i++) {
                conic.addElement(incidence(newName, arguments.elementAt(i).toString()));
            }
            return conic;
        } else if (algorithm.equals("PointOnCircle")) {
            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(incidence(newName, arguments.elementAt(0).toString()));
            return point;
        } else if (algorithm.equals("IntersectionConicConic") ||
                algorithm.equals("OtherIntersectionCC")) {

            // Both intersection variants get the same encoding, so the output does not say which
            // of the intersection points is meant.
            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(incidence(newName, arguments.elementAt(0).toString()));
            point.addElement(incidence(newName, arguments.elementAt(1).toString()));
            return point;
        } else if (algorithm.equals("IntersectionConicLine") ||
                algorithm.equals("OtherIntersectionCL")) {

            OMApplication point = new OMApplication();
            point.addElement(new OMSymbol("plangeo1", "point"));
            point.addElement(new OMVariable(newName));
            point.addElement(incidence(newName, arguments.elementAt(0).toString()));
            point.addElement(incidence(newName, arguments.elementAt(1).toString()));
            return point;
        }
        // Free elements are declared without relations; a segment is encoded as its line.
        if (algorithm.equals("FreePoint") || algorithm.equals("FreeLine")
                || algorithm.equals("HorizontalLine") || algorithm.equals("VerticalLine")) {
            OMApplication free = new OMApplication();
            // FreePoint becomes a point; the three line algorithms all become a bare line.
            free.addElement(new OMSymbol("plangeo1", algorithm.equals("FreePoint") ? "point" : "line"));
            free.addElement(new OMVariable(newName));
            return free;
        }
        if (algorithm.equals("Segment")) {
            // A segment is written as the line through its two end points, with no bounds.
            OMApplication line = new OMApplication();
            line.addElement(new OMSymbol("plangeo1", "line"));
            line.addElement(new OMVariable(newName));
            line.addElement(incidence(newName, arguments.elementAt(0).toString()));
            line.addElement(incidence(newName, arguments.elementAt(1).toString()));
            return line;
        }
        if (algorithm.equals("CircleByRadius")) {
            // (circle, k, (center, k, M))
            OMApplication center = new OMApplication();
            center.addElement(new OMSymbol("plangeo3", "center"));
            center.addElement(new OMVariable(newName));
            center.addElement(new OMVariable(arguments.elementAt(0).toString()));
            OMApplication circle = new OMApplication();
            circle.addElement(new OMSymbol("plangeo3", "circle"));
            circle.addElement(new OMVariable(newName));
            circle.addElement(center);
            return circle;
        }
        // Any algorithm not matched above ends here: the diagnostics are printed and null is
        // returned.
        System.out.println("Failed to encode algorithm: " + algorithm);
        System.out.println("Newname: " + newName);
        System.out.print("Arguments:");
        for (int i = 0; i < arguments.size(); i++) System.out.print(arguments.elementAt(i).toString() + ",");
        System.out.println();
        return null;
    }

    /**
     * Builds (incident, s1, s2). Callers always pass the new element as s1.
     */
    private OMApplication incidence(String s1, String s2) {
        OMApplication incidence = new OMApplication();
        incidence.addElement(new OMSymbol("plangeo1", "incident"));
        incidence.addElement(new OMVariable(s1));
        incidence.addElement(new OMVariable(s2));
        return incidence;
    }
}
