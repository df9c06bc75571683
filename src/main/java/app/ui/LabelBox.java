/*
 * A drawable element on layer 3 whose refresh and drawing do nothing; it only holds a default size
 * and scratch vectors.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class LabelBox extends DrawableElement {

	public int defaultWidth = 50, defaultHeight = 30;

	public LabelBox(PGElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
	}

	public int getLayer() {
		return 3;
	}

	public void drawStroke(Graphics2D g) {
	}

	public void draw(Graphics2D g) {
	}

	private Vec scratchVec = new Vec(), scratchVec2 = new Vec();

	private Vector2D scratchPoint = new Vector2D(), scratchPoint2 = new Vector2D(), scratchPoint3 = new Vector2D();
}
