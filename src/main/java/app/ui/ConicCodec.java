/*
 * Encodes a conic together with exactly six points on it: the conic and its points go into
 * pointRefs, the six points become items, and toString prints them as co(...).
 */
package app.ui;

import nl.tue.win.riaca.openmath.codec.CodecException;

public class ConicCodec extends ConicPermutations {

	public ConicCodec(GapProver d, GeoElement ge) throws FormulaException, CodecException {
		super(d, "On conic " + ge.name, false);
		
		encodePoints(ge);
	}
	
	public ConicCodec(GapProver d, GeoElement ge, boolean isTurned) throws FormulaException, CodecException {
		super(d, "On conic " + ge.name, isTurned);
		
		encodePoints(ge);
	}

	private void encodePoints(GeoElement ge) throws FormulaException,CodecException {
		// Fewer than six incident points raises FormulaException; more than six raises
		// CodecException.
		if (ge.incidences.size() < 6)
			throw new FormulaException();
		if (ge.incidences.size() > 6)
			throw new CodecException("Can't encode more than 6 points on a conic.");
		
		// The conic is recorded first, ahead of its points; unlike the circle codec no reference
		// points are added.
		pointRefs.add(ge);
		for (int i=0; i<ge.incidences.size(); i++){
			addItem(ge.incidences.elementAt(i));
			pointRefs.add(ge.incidences.elementAt(i));
		}
	}
	
	public String toString(){
		return "co(" + joinItems() + ")";
	}

}
