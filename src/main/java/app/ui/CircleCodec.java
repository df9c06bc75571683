/*
 * Encodes a circle together with exactly four points lying on it. The circle and its incident
 * points go into pointRefs; the four points and then two reference points become items, and
 * toString prints only the first four items.
 */
package app.ui;

import nl.tue.win.riaca.openmath.codec.CodecException;

public class CircleCodec extends ConicPermutations {

	public CircleCodec(GapProver d, GeoElement ge) throws FormulaException,CodecException {
		super(d, "On circle " + ge.name, false);
		encodePoints(ge);
	}
	
	public CircleCodec(GapProver d, GeoElement ge, boolean isTurned) throws FormulaException,CodecException {
		super(d, "On circle " + ge.name, isTurned);
		encodePoints(ge);
	}

	private void encodePoints(GeoElement ge) throws FormulaException,CodecException {
		// Fewer than four incident points raises FormulaException; more than four raises
		// CodecException, so only exactly four get past.
		if (ge.incidences.size() < 4)
			throw new FormulaException();
		if (ge.incidences.size() > 4)
			throw new CodecException("Can't encode more than 4 points on a circle.");
		
		GeoElement[] refPoints = getReferencePoints();
		GeoElement ref1 = refPoints[0];
		GeoElement ref2 = refPoints[1];

		// The circle itself is recorded first, ahead of its points.
		pointRefs.add(ge);

		for (int k=0; k<ge.incidences.size(); k++) {
			addItem(ge.incidences.elementAt(k));
			pointRefs.add(ge.incidences.elementAt(k));
		}
		// The two reference points are appended after the circle's points, which is why toString
		// stops three items before the end.
		addItem((Object) ref1);
		addItem((Object) ref2);
	}
	
	public String toString(){
		StringBuffer b = new StringBuffer("ci(");
		// With six items the loop prints items 0 to 2, each followed by ", ", and then item 3, so
		// the output is ci(p0, p1, p2, p3) and the two reference points are left out.
		for (int i=0; i<items.size()-3; i++){
			b.append(items.elementAt(i).toString());
			b.append(", ");
		}
		if (items.size() > 0)
			b.append(items.elementAt(items.size() - 3));
		b.append(")");
		return b.toString();
	}

}
