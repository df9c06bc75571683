/*
 * Labels a PGElement in a DrawContext, passing both directly to ElementLabel.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.ElementLabel;

import de.telnetec.geometry.PGElement;

public class ElementHandle extends ElementLabel {
	public ElementHandle(PGElement e, DrawContext b) {
		super(e, b);
	}
}
