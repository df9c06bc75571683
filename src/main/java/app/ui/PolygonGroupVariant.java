/*
 * Behaves exactly like PolygonGroup, and its constructor only passes arguments through.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class PolygonGroupVariant extends PolygonGroup {

	public PolygonGroupVariant(PGElement p, DrawContext construction) {
		super(p, construction);
	}

}
