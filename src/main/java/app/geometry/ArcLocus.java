/*
 * Shows the arc through three points. init feeds three private points to an Arc algorithm and
 * wraps the arc's first output in a drawable. setPoints copies new coordinates into those points
 * and recomputes the arc. draw refreshes that drawable from the element and paints it. init must
 * run before draw, because the drawable is only created there.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.Drawable2;
import app.ui.DrawableElement;
import app.ui.ElementSet;

import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;

/**
 * Displays an arc through three points.
 */
public class ArcLocus implements Drawable2 {
	
	private PGPoint p1 = new PGPoint();
	private PGPoint p2 = new PGPoint();
	private PGPoint p3 = new PGPoint();
	private Arc arc = new Arc();
	private PGElement element;
	private DrawableElement drawable;
	
	public void setPoints(Vec b1, Vec b2, Vec b3) {
		p1.coords.assign(b1);
		p2.coords.assign(b2);
		p3.coords.assign(b3);
		// The same PGPoint objects were passed to the arc in init, so copying coordinates into
		// them and recomputing updates the output element in place.
		arc.recompute();
	}
	
	public void init(DrawContext port, Dispatcher dispatcher) {
		ElementSet d = new ElementSet();
		
		arc.setGeometry(dispatcher.kernel.getGeometry());
		
		d.add(p1);
		d.add(p2);
		d.add(p3);
		arc.setInputs(d);
		
		element = arc.getOutputs()[0];
		element.initFrom(dispatcher.actionHandler);
		element.getAppearance().setColorCode(22);

		drawable = port.createDrawable(element);
		drawable.element = element;
	}
	
	public void draw(Graphics2D g, DrawContext port) {
		drawable.refresh();
		drawable.draw(g);
	}
	
	public void drawOverlay(Graphics2D g, DrawContext port) {
	}
	
}
