/*
 * Draws gray spokes from the center computed by CenterTracker to the midpoint of each pair of
 * consecutive points, then marks the center with a 4-pixel black dot.
 */
package de.telnetec.strokes.hinter;

import app.ui.CenterTracker;
import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class CenterHinter extends ElementRenderer {

	private static final String[] centerKeys = { "Center" };

	public void drawElementOverlay(Graphics2D g, DrawContext dc,
			ElementSequence es) {
		CenterTracker.Stats ct = CenterTracker.compute(es);
		g.setColor(Color.gray);
		
		Iterator i = es.iterator();
		// An empty sequence draws nothing. prev starts at the first point, so the first spoke goes
		// to the midpoint of that point with itself.
		if (es.size() == 0) return;
		Coordinates prev = es.first();
		while (i.hasNext()) {
			Coordinates p = (Coordinates) i.next();
			int sx = prev.getX() + p.getX();
			int sy = prev.getY() + p.getY();
			// Integer division truncates: x values 3 and 6 give a midpoint x of 4.
			sx /= 2;
			sy /= 2;
			g.drawLine(ct.x, ct.y, sx, sy);
			prev = p;
		}
		g.setColor(Color.black);
		g.fillOval(ct.x - 2, ct.y - 2, 4, 4);
	}
}
