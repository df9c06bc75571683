/*
 * Screen-side logic for a line-like element whose visible part is bounded by its parent points.
 * findExtremePoints orders the displayable parents along the line with crossOf and hands the two
 * outermost to setEndpoints, which fills startPoint and endPoint in screen coordinates and sets
 * valid. drawArrowHeads, interpolate and isCoincident read the element as a SegmentElement.
 * Arrow-head points computed while not fading are stored and copied into snapshots, so a fading
 * copy draws its heads in the same place. Several methods write shared scratch fields, so a result
 * lasts only until the next such call.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PopupMenu;
import java.util.Vector;

public abstract class LineSegmentElement extends DrawableElement {

	public LineSegmentElement(PGElement line, DrawContext ctx) {
		super(line, ctx);
	}

	public Vector2D startPoint = new Vector2D(); // screen coords of the start
	public Vector2D endPoint = new Vector2D(); // screen coords of the end
	public Vector2D tmpPoint = new Vector2D();

	/**
	 * Find the extreme points of the segment defined by intersection points.
	 * These extremes specify the actually visible part.
	 */
	public void findExtremePoints() {
		// Both stay null when no parent is a displayable FlatElement, and the reference test at the
		// end then skips setEndpoints.
		Vec minVec = null;
		Vec maxVec = null;
		Vector parents = element.parents;
		// Start with defining the line by a single point
		for (int i = 0; i < parents.size(); i++) {
			// Each displayable FlatElement parent overwrites the reference, so after this loop
			// startPoint and both bounds hold the last such parent, which then lies between the
			// final min and max.
			Object o = parents.elementAt(i);
			if (!(o instanceof FlatElement))
				continue;
			FlatElement geo = (FlatElement) o;
			if (!geo.isDisplayable())
				continue;
			Vec intersection = geo.coords;
			startPoint.setCoords(intersection.real1 / intersection.real3, intersection.real2
					/ intersection.real3);
			minVec = maxVec = intersection;
		}
		// And compute the corresponding cross product
		double minCross = crossOf(startPoint);
		// Both bounds start at the reference's projection, so the else-if below is enough: a
		// parent below the minimum can never also exceed the maximum.
		double maxCross = minCross;
		for (int i = 0; i < parents.size(); i++) {
			Object o = parents.elementAt(i);
			if (!(o instanceof FlatElement))
				continue;
			FlatElement geo = (FlatElement) o;
			if (!geo.isDisplayable())
				continue;
			Vec intersection = geo.coords;
			// to affine coordinates
			tmpPoint.setCoords(intersection.real1 / intersection.real3, intersection.real2
					/ intersection.real3);
			// compare cross product
			double itsCross = crossOf(tmpPoint);
			if (itsCross < minCross) {
				minCross = itsCross;
				minVec = intersection;
			} else if (itsCross > maxCross) {
				maxCross = itsCross;
				maxVec = intersection;
			}
		}
		// With one displayable parent, or with no parent projecting strictly beyond the reference
		// on either side, both still refer to the same Vec and the endpoints keep their previous
		// values.
		if (minVec != maxVec) {
			setEndpoints(minVec, maxVec);
		}
	}

	public Vec tmpVecStart = new Vec(), tmpVecEnd = new Vec();

	public void addEndpoints(Vec startVec, Vec endVec) {
		tmpVecEnd.assign(startVec);
		tmpVecStart.assign(endVec);
	}

	public boolean valid = false;

	public void setEndpoints(Vec startVec, Vec endVec) {
		construction.transform.toScreen(startVec, startPoint);
		construction.transform.toScreen(endVec, endPoint);

		addEndpoints(startVec, endVec);

		valid = !startVec.isZero() && !endVec.isZero();
	}

	/** refresh, as the tools' previews call it. */
	public void update() {
		refresh();
	}

	/** draw, as the tools' previews call it. */
	public void paint(Graphics2D g) {
		draw(g);
	}

	public int getLayer() {
		return 1;
	}

	/**
	 * Projects p onto the line's direction: for line coords (a, b, c) it returns x*b - y*a, the
	 * dot product with (b, -a). For the x-axis, coords (0, 1, 0), this reduces to x, so points
	 * sort left to right.
	 */
	public double crossOf(Vector2D p) {
		return p.getXCoord() * ((FlatElement) element).coords.real2 - p.getYCoord()
				* ((FlatElement) element).coords.real1;
	}

	public double cross(double x, double y) {
		return x * ((FlatElement) element).coords.real2 - y * ((FlatElement) element).coords.real1;
	}

	public int pointCount;
	public PopupMenu createPopupMenu(Dispatcher disp) {
		PopupMenu men = super.createPopupMenu(disp);
		men.add(new InspectItem(element, disp));

		return men;
	}

	public Vector2D labelPos;
	public Vector2D anchor;
	public int index;

	public void drawLabel(Graphics2D g) {
		// While changed, draws a leader from the corner 2 px up-left of anchor to labelPos, and a
		// 4 px circle whose box starts at that corner, which centres it on anchor.
		if (changed) {
			g.setColor(construction.palette.shade(0.3));
			g.drawLine((int) anchor.getXCoord() - 2,
					(int) anchor.getYCoord() - 2, (int) labelPos.getXCoord(),
					(int) labelPos.getYCoord());
			g.drawOval((int) anchor.getXCoord() - 2,
					(int) anchor.getYCoord() - 2, 4, 4);
		}

		g.setColor(getAdjustedColor());
		g.drawString(element.name, (int) labelPos.getXCoord(),
				(int) labelPos.getYCoord());

	}

	public Color getDefaultColor() {
		StyleProperties q = getStyle();
		return element.getLineColor(q, construction.getColorScheme());
	}

	public Vector2D overlapStart = new Vector2D();
	public Vector2D overlapEnd = new Vector2D();

	public Vector2D secondOverlapStart = new Vector2D();
	public Vector2D secondOverlapEnd = new Vector2D();

	public void drawArrowHeads(Graphics2D graphics, Color color) {
		EndpointStyle coordSystem = element.getCoordSystem();
		// Nothing is drawn without an endpoint style or with arrow type 0.
		if (coordSystem == null || coordSystem.getArrowType() == 0)
			return;

		double position = coordSystem.getPosition();
		position = position / 100.0;

		StyleProperties q = getStyle();
		double alpha = q.overlap / 200.0;
		// The percentage becomes a 0 to 1 parameter and is stretched about the midpoint by the
		// style overlap. Example: position 100 and overlap 20 give 1.0 and alpha 0.1, so (1.0 -
		// 0.5) * 1.2 + 0.5 = 1.1, which places the head beyond the end.
		position = ((position - 0.5) * (1 + 2 * alpha) + 0.5);
		int psize = 1;

		int arrowtype = coordSystem.getArrowType();

		// Coinciding endpoints give no direction for a head, so only a dot is drawn.
		if (isCoincident()) {
			graphics.setColor(color);
			drawPoint(construction, graphics);
			return;
		}
		// Types 1 and 3 draw a head at position, with a second point 0.001 toward the start. Types
		// 2 and 3 draw one at 1 - position, with the second point 0.001 toward the end.
		if (arrowtype == 1
				|| arrowtype == 3) {
			if (!fading) {
				interpolate(position, tmpPointA);
				// When fading, the stored points are reused instead, so the head does not move.
				interpolate(position - 0.001, tmpPointB);
				overlapStart.copyFrom(tmpPointA);
				overlapEnd.copyFrom(tmpPointB);
			} else {
				tmpPointA.copyFrom(overlapStart);
				tmpPointB.copyFrom(overlapEnd);
			}
			ShapeRenderer.drawShape(graphics, tmpPointA, tmpPointB, psize,
					color, this);
		}
		if (arrowtype == 2
				|| arrowtype == 3) {
			if (!fading) {
				interpolate(1 - position, tmpPointA);
				interpolate(1 - position + 0.001, tmpPointB);

				secondOverlapStart.copyFrom(tmpPointA);
				secondOverlapEnd.copyFrom(tmpPointB);
			} else {
				tmpPointA.copyFrom(secondOverlapStart);
				tmpPointB.copyFrom(secondOverlapEnd);
			}
			ShapeRenderer.drawShape(graphics, tmpPointA, tmpPointB, psize,
					color, this);
		}
	}

	public Vec tmpVec = new Vec();

	public Vector2D tmpPointA = new Vector2D();

	public Vector2D tmpPointB = new Vector2D();

	public boolean isCoincident() {
		SegmentElement seg = (SegmentElement) element;
		Vec a = seg.startPoint, b = seg.endPoint;
		a.normalize();
		b.normalize();
		return a.sameAs(b);
	}



	public void drawPoint(DrawContext context,
			Graphics g) {
		Vec temp;

		SegmentElement seg = (SegmentElement) element;
		temp = seg.startPoint;
		Vector2D m = new Vector2D();
		construction.transform.toScreen(temp, m);
		g.drawOval((int) m.getXCoord() - 1, (int) m.getYCoord() - 1, 2, 2);
	}

	/**
	 * combine receives the start, end and midVector with weights 1 - i and i, so i = 0 weights the
	 * start and i = 1 the end. The normalized result lands in tmpVec, which later calls overwrite.
	 */
	public void interpolate(double i, Vector2D out) {
		SegmentElement seg = (SegmentElement) element;
		Vec a = seg.startPoint, b = seg.endPoint, m = seg.midVector;
		double c = i, d = 1 - c;
		tmpVec.combine(Vec.ZERO, a, b, m, d, c).normalize();

		construction.transform.toScreen(tmpVec, out);
	}

	public Vector2D getHandle(int x, int y) {
		Vec m = new Vec();
		Vec h = new Vec();
		construction.transform.toWorld(x, y, m);
		m.cross(((FlatElement) element).coords, h);
		h.normalize();
		Vector2D hand = new Vector2D();
		construction.transform.toScreen(h, hand);

		return hand;
	}

	public ConstraintState state;

	/**
	 * Copies the four stored arrow-head points, so a snapshot drawn while fading places its heads
	 * where this element last computed them.
	 */
	public DrawableElement createSnapshot() {
		DrawableElement snap = super.createSnapshot();
		((LineSegmentElement) snap).overlapStart.copyFrom(overlapStart);
		((LineSegmentElement) snap).overlapEnd.copyFrom(overlapEnd);
		((LineSegmentElement) snap).secondOverlapStart.copyFrom(secondOverlapStart);
		((LineSegmentElement) snap).secondOverlapEnd.copyFrom(secondOverlapEnd);

		return snap;
	}

}
