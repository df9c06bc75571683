package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

/**
 * Accepts points only: the redefine tool grabs the point under the pointer.
 */
public class PointSelectionFilter extends ElementFilter {

	public boolean acceptElement(PGElement ge) {
		return ge instanceof PGPoint;
	}
}
