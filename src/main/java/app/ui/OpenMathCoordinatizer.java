/*
 * Turns an OpenMath geometry assertion into one implication of polynomial equations. coordinatize
 * first walks the configuration with collectTypes to fill the types table, then walks the
 * configuration and the thesis with addEquations, which dispatches on each head symbol's name. The
 * small builders below it (apply, plus, times, minus, square, coord, num, eq) assemble the
 * polynomial trees. The types table is shared state: incidence reads it through typeOf, so
 * collectTypes must run before addEquations. The table is cleared on each call.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

/**
 * Turns a plangeo1.assertion into polynomial equations in coordinates: the result is
 * logic1.implies(logic1.and(hypotheses), thesis), each equation a relation1.eq of a polynomial
 * and 0. A point P has the coordinates x_P, y_P; a line l is a_l x + b_l y + c_l = 0; a circle k
 * is x^2 + y^2 + d_k x + e_k y + f_k = 0; a conic k is a_k x^2 + b_k x y + c_k y^2 + d_k x + e_k y
 * + f_k = 0.
 */
public class OpenMathCoordinatizer {

    private OMObject assertion;

    private PrintStream output;

    /** The data type of each element, such as "plangeo1.point", by name. */
    private Hashtable types = new Hashtable();

    public OpenMathCoordinatizer(OMObject assertion, PrintStream output) {
        this.assertion = assertion;
        this.output = output;
    }

    /**
     * The coordinatized assertion.
     */
    public OMObject coordinatize() throws CodecException {
        // The head must be the symbol plangeo1.assertion; nameOf throws on its own when element 0
        // is not a symbol at all.
        if (!(assertion instanceof OMApplication) || !nameOf((OMApplication) assertion).equals("plangeo1.assertion"))
            throw new CodecException("Can't coordinatize input that is no plangeo1.assertion.");
        OMApplication a = (OMApplication) assertion;
        // The length counts the head symbol, so 3 means slot 1 holds the configuration and slot 2
        // the thesis.
        if (a.getLength() < 3)
            throw new CodecException("The assertion has no thesis.");
        // Types are taken only from the configuration, so an element first named in the thesis
        // makes typeOf throw "Unknown element".
        types.clear();
        collectTypes(a.getElementAt(1));

        Vector hypotheses = new Vector();
        addEquations(a.getElementAt(1), hypotheses);
        Vector thesis = new Vector();
        addEquations(a.getElementAt(2), thesis);
        // A thesis that expands to several equations is rejected; for example is_midpoint gives
        // two, and incident with three arguments also gives two.
        if (thesis.size() != 1)
            throw new CodecException("The thesis must be a single relation.");

        OMApplication and = apply("logic1", "and");
        for (int i = 0; i < hypotheses.size(); i++)
            and.addElement((OMObject) hypotheses.elementAt(i));
        OMApplication implies = apply("logic1", "implies");
        implies.addElement(and);
        implies.addElement((OMObject) thesis.elementAt(0));
        output.println("Coordinatized " + hypotheses.size() + " hypotheses and the thesis.");
        return implies;
    }

    /**
     * For example, a symbol with CD plangeo1 and name point gives "plangeo1.point"; an empty
     * application is rejected.
     */
    private static String nameOf(OMApplication a) throws CodecException {
        if (a.getLength() == 0 || !(a.getElementAt(0) instanceof OMSymbol))
            throw new CodecException("Can't coordinatize " + a);
        OMSymbol s = (OMSymbol) a.getElementAt(0);
        return s.getCD() + "." + s.getName();
    }

    private static boolean isElement(String type) {
        return type.equals("plangeo1.point") || type.equals("plangeo1.line")
                || type.equals("plangeo3.circle") || type.equals("plangeo3.conic");
    }

    /**
     * Unlike addEquations, non-applications are skipped silently; only slot 1 of an element is
     * recorded, and the relations nested in an element are not walked.
     */
    private void collectTypes(OMObject o) throws CodecException {
        if (!(o instanceof OMApplication))
            return;
        OMApplication a = (OMApplication) o;
        String type = nameOf(a);
        if (isElement(type)) {
            // A name declared twice keeps the type of its last declaration, since put replaces the
            // earlier one.
            types.put(variable(a, 1), type);
        } else if (type.equals("plangeo1.configuration")) {
            for (int i = 1; i < a.getLength(); i++)
                collectTypes(a.getElementAt(i));
        }
    }

    /**
     * Adds the equations of a configuration, an element's relations or a single relation.
     */
    private void addEquations(OMObject o, Vector equations) throws CodecException {
        if (!(o instanceof OMApplication))
            throw new CodecException("Can't coordinatize " + o);
        OMApplication a = (OMApplication) o;
        String type = nameOf(a);
        if (type.equals("plangeo1.configuration")) {
            for (int i = 1; i < a.getLength(); i++)
                addEquations(a.getElementAt(i), equations);
        } else if (isElement(type)) {
            // Slot 1 holds the element's own name, so its relations start at slot 2.
            for (int i = 2; i < a.getLength(); i++)
                addEquations(a.getElementAt(i), equations);
        } else if (type.equals("plangeo1.incident")) {
            // Slot 1 is paired with each later slot; incident(P, l, k) yields one equation for P
            // on l and one for P on k.
            for (int i = 2; i < a.getLength(); i++)
                equations.addElement(eq(incidence(variable(a, 1), variable(a, i))));
        } else if (type.equals("plangeo3.is_midpoint")) {
            String m = variable(a, 1), p = variable(a, 2), q = variable(a, 3);
            // Per coordinate 2 x_M - (x_P + x_Q) = 0, so M is the average of P and Q.
            equations.addElement(eq(minus(times(num(2), coord("x", m)), plus(coord("x", p), coord("x", q)))));
            equations.addElement(eq(minus(times(num(2), coord("y", m)), plus(coord("y", p), coord("y", q)))));
        } else if (type.equals("plangeo3.center")) {
            String k = variable(a, 1), m = variable(a, 2);
            // The circle x^2 + y^2 + d x + e y + f has centre (-d/2, -e/2), so d_k + 2 x_M = 0 and
            // e_k + 2 y_M = 0.
            equations.addElement(eq(plus(coord("d", k), times(num(2), coord("x", m)))));
            equations.addElement(eq(plus(coord("e", k), times(num(2), coord("y", m)))));
        } else if (type.equals("plangeo3.perpendicular")) {
            String s = variable(a, 1), l = variable(a, 2);
            // The normals (a_s, b_s) and (a_l, b_l) are orthogonal: their dot product is zero.
            equations.addElement(eq(plus(times(coord("a", s), coord("a", l)), times(coord("b", s), coord("b", l)))));
        } else if (type.equals("plangeo3.parallel")) {
            String s = variable(a, 1), l = variable(a, 2);
            // The normals are proportional: their 2x2 determinant a_s b_l - b_s a_l is zero.
            equations.addElement(eq(minus(times(coord("a", s), coord("b", l)), times(coord("b", s), coord("a", l)))));
        } else {
            throw new CodecException("Can't coordinatize " + type);
        }
    }

    /**
     * The polynomial that vanishes when the two elements are incident; one of them must be a
     * point.
     */
    private OMObject incidence(String first, String second) throws CodecException {
        // The point may be given first or second; p ends up as the point, while c and t hold the
        // other element and its type.
        String t1 = typeOf(first), t2 = typeOf(second);
        String p = first, c = second, t = t2;
        if (!t1.equals("plangeo1.point")) {
            p = second;
            c = first;
            t = t1;
            if (!t2.equals("plangeo1.point"))
                throw new CodecException("Can't coordinatize an incidence of " + first + " and " + second + " without a point.");
        }
        OMObject x = coord("x", p), y = coord("y", p);
        if (t.equals("plangeo1.line"))
            return plus(times(coord("a", c), x), times(coord("b", c), y), coord("c", c));
        if (t.equals("plangeo3.circle"))
            return plus(square(x), square(y), times(coord("d", c), x), times(coord("e", c), y), coord("f", c));
        if (t.equals("plangeo3.conic"))
            return plus(times(coord("a", c), square(x)), times(coord("b", c), x, y), times(coord("c", c), square(y)),
                    times(coord("d", c), x), times(coord("e", c), y), coord("f", c));
        // Also reached for two points, because t is then "plangeo1.point", which matches no branch
        // above.
        throw new CodecException("Can't coordinatize an incidence of " + p + " and a " + t);
    }

    private String typeOf(String name) throws CodecException {
        String t = (String) types.get(name);
        if (t == null)
            throw new CodecException("Unknown element " + name);
        return t;
    }

    /**
     * Every read of a slot goes through this check, so a short or malformed relation raises a
     * CodecException instead of an index error.
     */
    private static String variable(OMApplication a, int i) throws CodecException {
        if (i >= a.getLength() || !(a.getElementAt(i) instanceof OMVariable))
            throw new CodecException("Expected a variable in " + a);
        return ((OMVariable) a.getElementAt(i)).getName();
    }

    private static OMApplication apply(String cd, String name) {
        OMApplication a = new OMApplication();
        a.addElement(new OMSymbol(cd, name));
        return a;
    }

    /**
     * For example, coord("x", "P") gives the variable x_P, matching the naming in the class
     * comment.
     */
    private static OMObject coord(String prefix, String name) {
        return new OMVariable(prefix + "_" + name);
    }

    private static OMObject num(int n) {
        return new OMInteger(n);
    }

    /**
     * Every equation has the form polynomial = 0.
     */
    private static OMObject eq(OMObject polynomial) {
        OMApplication a = apply("relation1", "eq");
        a.addElement(polynomial);
        a.addElement(num(0));
        return a;
    }

    /**
     * The varargs build one n-ary sum, so incidence can pass three, five or six terms at once.
     */
    private static OMObject plus(OMObject... terms) {
        OMApplication a = apply("arith1", "plus");
        for (int i = 0; i < terms.length; i++)
            a.addElement(terms[i]);
        return a;
    }

    private static OMObject times(OMObject... factors) {
        OMApplication a = apply("arith1", "times");
        for (int i = 0; i < factors.length; i++)
            a.addElement(factors[i]);
        return a;
    }

    private static OMObject minus(OMObject p, OMObject q) {
        OMApplication a = apply("arith1", "minus");
        a.addElement(p);
        a.addElement(q);
        return a;
    }

    /**
     * The square is written as power with exponent 2, not as a product.
     */
    private static OMObject square(OMObject p) {
        OMApplication a = apply("arith1", "power");
        a.addElement(p);
        a.addElement(num(2));
        return a;
    }
}
