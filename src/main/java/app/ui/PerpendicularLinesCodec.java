/*
 * Encodes, as one step of a construction, that two lines meet at right angles. setUpLines finds a
 * point incident to both lines and one further point on each line. It stores them, with two extra
 * variables, as five items that encode reads back by position: shared point, point on the first
 * line, point on the second line, first variable, second variable. encode turns these into sorted
 * triple signatures and passes them to addMatrixRow.
 */
package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

/**
 * Encodes Line1 _|_ Line2, i.e. Line1 orthogonal to Line2
 */

public class PerpendicularLinesCodec extends ConstructionStep2 {

    public PerpendicularLinesCodec(GapProver init, GeoElement[] motherElements) throws FormulaException, CodecException {

        // The description is built from the two elements' string forms, e.g. a _|_ b.
        super(init, motherElements[0] + " _|_ " + motherElements[1], false);
        setUpLines(motherElements);
    }

    private void setUpLines(GeoElement[] lines) throws FormulaException, CodecException {
        GeoElement sharedPoint = null;

        // Any other number of lines is rejected with a CodecException.
        if (lines.length != 2) {
            throw new CodecException("Can't encode more than 2 orthogonal lines.");
        }

        // For each point on the first line, the second line's incidences are scanned, and both
        // loops stop once a match is found; the first common point in the first line's order is
        // chosen.
        for (int i = 0; sharedPoint == null && i < lines[0].incidences.size(); i++) { // for each member of line 1, ...
            GeoElement ge1 = (GeoElement) lines[0].incidences.elementAt(i);
            if (ge1.type.equals("plangeo1.point")) { // if it's a point, ...
                for (int j = 0; sharedPoint == null && j < lines[1].incidences.size(); j++) { // check if it's also in line 2
                    GeoElement ge2 = (GeoElement) lines[1].incidences.elementAt(j);
                    if (ge2.type.equals("plangeo1.point") && ge1.equals(ge2)) { // if it's also in line 2, then this is our shared point
                        sharedPoint = ge1;
                    }
                }
            }
        }

        if (sharedPoint == null) {
            throw new CodecException("In order for the lines " + lines[0] + " and " + lines[1] + " to be perpendicular, " + "one point should be on both " + lines[0] + " and " + lines[1] + ".");
        }

        GeoElement[] lindex = new GeoElement[lines.length]; // all other points
        for (int lindex_i = 0; lindex_i < lines.length; lindex_i++) {
            // For each line, the first incident point other than the shared one is taken, and the
            // loop ends as soon as that slot is filled.
            for (int i = 0; i < lines[lindex_i].incidences.size() && lindex[lindex_i] == null; i++) { // for each member, ...
                GeoElement ge1 = (GeoElement) lines[lindex_i].incidences.elementAt(i);
                if (ge1.type.equals("plangeo1.point") && !sharedPoint.equals(ge1)) { // if it's a point other than the shared one, ...
                    lindex[lindex_i] = ge1;
                }
            }
        }

        // Each line needs a second point besides the shared one, or the step cannot be encoded.
        if (lindex[0] == null || lindex[1] == null) {
            throw new CodecException("In order for the lines " + lines[0] + " and " + lines[1] + " to be perpendicular, " + "one point should be on both " + lines[0] + " and " + lines[1] + ", and " + "each line has to be defined by at least two points.");
        }

        // The order of these adds fixes the item positions that toString and encode index into;
        // changing it breaks both.
        addItem(sharedPoint);
        addItem(lindex[0]);
        addItem(lindex[1]);
        // pointRefs holds the shared point and the two line elements themselves, not the other
        // points.
        pointRefs.add(sharedPoint);
        pointRefs.add(lines[0]);
        pointRefs.add(lines[1]);

        GeoElement[] extraVars = ensureIndexVars();
        GeoElement firstVar = extraVars[0];
        GeoElement secondVar = extraVars[1];

        addItem(firstVar);
        addItem(secondVar);
    }

    /**
     * Returns a readable form of the perpendicularity, listing the lines through the shared point.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("perp(");

        // Item 0 is paired with each item from 1 up to the third-last, which skips the two
        // variables; with five items this gives perp((P, A), (P, B)).
        for (int lindex = 1; lindex < items.size() - 2; lindex++) {
            sb.append("(");
            sb.append(items.elementAt(0).toString());
            sb.append(", ");
            sb.append(items.elementAt(lindex).toString());
            sb.append(")");
            if (lindex < items.size() - 3) {
                sb.append(", ");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    public void encode(OMApplication cd, Vector inEqs, ConstructionStep2 rhs) throws CodecException {

        String aup = items.elementAt(0).toString();
        String[] lindex = { items.elementAt(1).toString(), items.elementAt(2).toString() };
        String var0x = items.elementAt(3).toString();
        String var0y = items.elementAt(4).toString();

        // Each signature sorts one triple of names. left pairs the first line's point with the
        // first variable and the second line's point with the second variable; right swaps the
        // variables.
        String[] left = { TripleSorter.sortedSignature(aup, lindex[0], var0x), TripleSorter.sortedSignature(aup, lindex[1], var0y) };

        String[] right = { TripleSorter.sortedSignature(aup, lindex[0], var0y), TripleSorter.sortedSignature(aup, lindex[1], var0x) };

        addMatrixRow(left, right, -1, cd, inEqs, rhs);
    }

}
