package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

/**
 * Encodes Line1 || Line2: both lines pass through the same point at infinity. That point is made
 * incident with both lines and with the line at infinity, and those incidences are encoded with
 * the lines, so this condition adds no row of its own.
 */
public class ParallelLinesCondition extends ConstructionStep2 {

    public ParallelLinesCondition(GapProver init, GeoElement[] lines) throws FormulaException, CodecException {
        super(init, lines[0] + " || " + lines[1], false);
        if (lines.length != 2)
            throw new CodecException("Can't encode more than 2 parallel lines.");
        if (lines[0] == null || lines[1] == null)
            throw new CodecException("Parallel lines must be known lines.");

        GeoElement far = pointAtInfinity(lines[0]);
        link(lines[1], far);
        addItem(lines[0]);
        addItem(lines[1]);
        addItem(far);
        pointRefs.add(lines[0]);
        pointRefs.add(lines[1]);
    }

    public String toString() {
        return "par(" + items.elementAt(0) + ", " + items.elementAt(1) + ")";
    }

    /**
     * The rows come from the lines through the common point at infinity.
     */
    public void encode(OMApplication cd, Vector sigs, ConstructionStep2 step) throws CodecException {
    }
}
