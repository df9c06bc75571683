/*
 * A PolygonGroup that adds nothing, passing element and canvas straight up.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class ElementWrapper2 extends PolygonGroup {
	public ElementWrapper2(PGElement q, DrawContext canvas) {
		super(q, canvas);
	}

}
