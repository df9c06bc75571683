package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The drawable of an iterated function system in a view of its own geometry: the computed points
 * of the system, taken to the screen by the view's transform and kept as the vertices of polygon,
 * each drawn as one pixel. A view whose model is bounded overrides drawPoint to leave out what
 * falls outside it.
 */
public class ElementView3 extends DrawableElement {

	/** The element drawn, set by the subclass. */
	public IFSElement ifsElement;

	/** How many points of the system are drawn. */
	public int pointCount;

	/** The screen positions of the points. */
	public Polygon polygon = new Polygon();

	/** The screen position of the point at hand. */
	public Point screenPoint = new Point();

	/** The graphics being drawn on, while draw runs. */
	public Graphics2D graphics;

	/** Set once the visibility has been taken from the element (updateState). */
	public boolean updated;

	private final Point pixel = new Point();

	public ElementView3(PGElement element, DrawContext port) {
		super(element, port);
	}

	/**
	 * Takes the points of the system to the screen again.
	 */
	public void refresh() {
		polygon.reset();
		pointCount = Math.min(ifsElement.arraySize, ifsElement.points.length);
		for (int i = 0; i < pointCount; i++) {
			construction.transform.toPoint(ifsElement.points[i], screenPoint);
			polygon.addPoint(screenPoint.x, screenPoint.y);
		}
		updateState();
	}

	/**
	 * Shown when the element is visible and either enabled or the view shows hidden elements.
	 */
	public void updateState() {
		updated = true;
		visible = element.visible && (element.enabled || construction.showHidden);
	}

	public void draw(Graphics2D g) {
		if (!visible || !updated)
			return;
		graphics = g;
		Color color = getFadedStrokeColor();
		g.setColor(color);
		for (int i = 0; i < polygon.npoints; i++) {
			pixel.setLocation(polygon.xpoints[i], polygon.ypoints[i]);
			drawPoint(color, pixel);
		}
	}

	/**
	 * Draws one point of the system as a single pixel.
	 */
	public void drawPoint(Color color, Point point) {
		graphics.setColor(color);
		graphics.drawLine(point.x, point.y, point.x, point.y);
	}

	public Rectangle getBounds() {
		return polygon.npoints == 0 ? null : polygon.getBounds();
	}
}
