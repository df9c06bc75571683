/*
 * Shades the rectangle stored under the sequence's "Area" property with a translucent gray
 * overlay.
 */
package de.telnetec.strokes.hinter;

import app.ui.BoundingBox;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;

import java.awt.Color;
import java.awt.Graphics2D;

public class AreaHinter extends ElementRenderer {
	private String[] areaKeys = { "Area" };
	private static final Color areaColor = new Color(100, 100, 100, 100);

	public void drawElementOverlay(Graphics2D g, DrawContext dc,
			ElementSequence es) {
		BoundingBox area = (BoundingBox) es.getProperty("Area");
		g.setColor(areaColor);
		// The +1 counts both min and max as covered pixels: minX 10 and maxX 14 give a fill 5
		// pixels wide.
		g.fillRect(area.getMinX(), area.getMinY(), area.getMaxX() - area.getMinX() + 1, area.getMaxY()
				- area.getMinY() + 1);
	}
}
