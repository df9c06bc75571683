/*
 * Wraps a PGElement for a DrawContext by passing both unchanged to ElementLabel.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class ElementItem extends ElementLabel {

	public ElementItem(PGElement ele, DrawContext view) {
		super(ele, view);
	}
}
