package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * wraps a {@link PGElement} together with the draw context it is painted with
 */
public class ElementWrapper extends PolygonGroup {
	/**
	 * create a wrapper for a {@link PGElement}
	 * @param p_pge a {@link PGElement}
	 * @param p_dc the draw context the element is to be painted with
	 */
	public ElementWrapper(PGElement p_pge, DrawContext p_dc) {		
		super(p_pge, p_dc);		
	}
}
