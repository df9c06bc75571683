/*
 * Draws a filled polygon element through a screen-space polygon. The constructor reads the vertex
 * count once and appends each vertex's screen point. refresh then overwrites exactly that many
 * entries of xpoints and ypoints in place, recomputes visibility and invalidates the polygon. draw
 * and hitTest both use this polygon, so refresh must run after the view or the points change for
 * them to match the screen.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class PolygonElement2 extends DrawableElement {

	public PolygonElement2(PGElement poly, DrawContext ctx) {
		super(poly, ctx);

		pointCount = ((PolygonElement) element).points.size();
		for (int i = 0; i < pointCount; i++) {
			construction.transform.toPoint(((PGPoint) ((PolygonElement) element).points.elementAt(i)).coords, scratchPoint);
			polygon.addPoint(scratchPoint.x, scratchPoint.y);
		}
	}

	public BoundedPolygon polygon = new BoundedPolygon();
	public int pointCount;
	public BoundedPolygon cachedPolygon = new BoundedPolygon();

	public Point scratchPoint = new Point();

	public void refresh() {
		PolygonElement poly = (PolygonElement) element;
		// Visible only when the element's visible flag is set and it is either enabled or hidden
		// elements are shown.
		visible = ((PGElement) poly).visible
				&& (poly.enabled || construction.showHidden);

		for (int i = 0; i < pointCount; i++) {
			construction.transform.toPoint(((PGPoint) poly.points.elementAt(i)).coords, scratchPoint);
			polygon.xpoints[i] = scratchPoint.x;
			polygon.ypoints[i] = scratchPoint.y;
		}
		polygon.invalidate();
	}

	public int getLayer() {
		return 0;
	}

	public Color getDefaultColor() {
		StyleProperties q = getStyle();
		return element.getLineColor(q, construction.getColorScheme());
	}

	public void draw(Graphics2D graphics) {
		Color color = getFadedFillColor();

		// Draws only if the element is selectable or above threshold. When it can be interacted
		// with, highlight dots one size larger go down first, then stroke-coloured dots at line
		// size if visibility is positive, which leaves a highlight rim.
		if (isSelectable() || isAboveThreshold()) {
			graphics.setColor(color);
			graphics.fillPolygon(polygon);
			if (canInteract()) {
				graphics.setColor(getHighlightColor());
				PrimitiveRenderer.drawPolygonDots(graphics, polygon.xpoints, polygon.ypoints, pointCount, element.appearance.getLineSize() + 1); 
				if (((PolygonElement) element).appearance.getVisibility() > 0) {
					graphics.setColor(getFadedStrokeColor());
					PrimitiveRenderer.drawPolygonDots(graphics, polygon.xpoints, polygon.ypoints, pointCount, element.appearance.getLineSize());
				}
			} else if (((PolygonElement) element).appearance.getVisibility() > 0) {
				graphics.setColor(getFadedStrokeColor());
				PrimitiveRenderer.drawPolygonDots(graphics, polygon.xpoints, polygon.ypoints, pointCount, element.appearance.getLineSize());
			}
		}
	}

	public boolean hitTest(int i, int j) {
		// Elements not above the threshold are never hit; otherwise a hit is any point inside the
		// polygon.
		if (!isAboveThreshold())
			return false;
		polygon.getBounds();
		if (polygon.contains(i, j))
			return true;
		return false;
	}

}
