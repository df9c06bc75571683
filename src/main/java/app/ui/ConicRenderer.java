/*
 * Draws the arc of a circle from pointA through pointB to pointC, or straight lines when the conic
 * matrix has zero determinant, with optional arrowheads. refresh recomputes everything from the
 * element: visibility, degeneracy, and then either the sampled arc and its arrows or, through
 * allocateBuffers, two screen-space polylines. draw and drawStroke only read those cached buffers,
 * as integer pixels or unrounded coordinates, so refresh must run before drawing after any change.
 * hitTest reuses the cached center and angles to accept only points on the chosen arc.
 */
package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public final class ConicRenderer extends AbstractHandle {
	private Matrix matrix = new Matrix();
	private ArcConic conicElement;

	/**
	 * Sampled arc points in screen space, rounded to pixels here and kept unrounded in xs and ys.
	 */
	private int[] xPixels;
	private int[] yPixels;
	private double[] xs, ys;

	/**
	 * Two-point polylines used only in the degenerate case; in the segment case both hold the same
	 * segment.
	 */
	private double[] lineX = new double[2];
	private double[] lineY = new double[2];
	private double[] lineX2 = new double[2];
	private double[] lineY2 = new double[2];

	private int pointCount;
	private Vector2D center = new Vector2D();
	private Vec centerVec = new Vec();
	private Vector2D startPoint = new Vector2D();
	private Vector2D midPoint = new Vector2D();
	private Vector2D endPoint = new Vector2D();

	private Vector2D startArrowTail = new Vector2D();
	private Vector2D endArrowTail = new Vector2D();
	private Vector2D startArrowPoint = new Vector2D();
	private Vector2D endArrowPoint = new Vector2D();

	/**
	 * Angles come from atan2(dx, dy), so a point is center + rad * (sin, cos); endAngle may be
	 * shifted by a full turn so the sweep passes through pointB.
	 */
	private double startAngle;
	private double endAngle;
	/**
	 * True when the conic matrix determinant is zero, which switches drawing to the line buffers.
	 */
	private boolean degenerate;

	private boolean hasStartArrow;
	private boolean hasEndArrow;

	public ConicRenderer(PGElement theElement, DrawContext theContext) {
		super(theElement, theContext);
		conicElement = (ArcConic) theElement;
		allocate(1000);
	}

	// initialize float/double-array and integer-array
	public void allocate(int length) {
		// Two slots beyond the requested count; the arc loop writes at most 1001 points when the
		// sample count is capped at 1000.
		xPixels = new int[1 + length + 1];
		yPixels = new int[1 + length + 1];
		xs = new double[1 + length + 1];
		ys = new double[1 + length + 1];
	}

	public void draw(Graphics2D buffer) {
		drawConic(buffer, false);
	}

	public void drawStroke(Graphics2D graphics) {
		drawConic(graphics, true);
	}

	public void drawConic(Graphics2D graphics, boolean asFloat) {
		// Nothing is drawn for an element that is neither movable nor above the threshold.
		if (!isMovable() && !isAboveThreshold()) {
			return;
		}

		Color strokeColor = getFadedStrokeColor();
		Color highlightColor = getHighlightColor();

		// The fill is drawn before the stroke so the outline stays on top.
		if (!degenerate) {
			if (element.appearance.getVisibilityFill() > 0) {
				if (asFloat)
					drawPolyline(graphics, highlightColor,
							getFadedFillColor(), xs, ys, pointCount);
				else
					drawPolyline(graphics, highlightColor,
							getFadedFillColor(), xPixels, yPixels, pointCount);
			}
			if (asFloat)
				drawPolyline(graphics, highlightColor, strokeColor,
						xs, ys, pointCount, element.appearance.lineSize);
			else
				drawPolyline(graphics, highlightColor, strokeColor,
						xPixels, yPixels, pointCount,
						element.appearance.lineSize);

		} else {
			// Both line buffers are always drawn; in the segment case they overlap.
			drawPolyline(graphics, highlightColor, strokeColor, lineX,
					lineY, 2, element.appearance.lineSize);
			drawPolyline(graphics, highlightColor, strokeColor, lineX2,
					lineY2, 2, element.appearance.lineSize);
		}

		// Arrowheads use the positions computed by the last refresh, with shape type 1 at both
		// ends.
		if (hasStartArrow) {
			ShapeRenderer.drawShape(graphics, startArrowPoint,
					startArrowTail, 1, strokeColor, this);
		}

		if (hasEndArrow) {
			ShapeRenderer.drawShape(graphics, endArrowPoint, endArrowTail, 1,
					strokeColor, this);
		}
	}

	private Complex tmpComplex = new Complex();

	public void allocateBuffers() {
		construction.transform.toScreen(conicElement.pointA, startPoint);
		construction.transform.toScreen(conicElement.pointB, midPoint);
		construction.transform.toScreen(conicElement.pointC, endPoint);
		// Unit direction pointing from pointC toward pointA in screen space.
		double dx = startPoint.getXCoord() - endPoint.getXCoord();
		double dy = startPoint.getYCoord() - endPoint.getYCoord();
		double len = Math.sqrt(dx * dx + dy * dy);
		dx /= len;
		dy /= len;

		// midpoint outside the segment: draw two rays
		if (!((startPoint.getXCoord() - midPoint.getXCoord())
				* (midPoint.getXCoord() - endPoint.getXCoord()) > 0.0)
				&& !((startPoint.getYCoord() - midPoint.getYCoord())
						* (midPoint.getYCoord() - endPoint.getYCoord()) > 0.0)) {
			// Reached when pointB lies strictly between pointA and pointC in neither x nor y; the
			// first ray runs 1000 px from pointA away from pointC, the second ends at pointC and
			// starts 1000 px beyond it on the far side from pointA, truncated to whole pixels.
			lineX[0] = (int) (startPoint.getXCoord());
			lineY[0] = (int) (startPoint.getYCoord());
			lineX[1] = (int) (startPoint.getXCoord() + 1000.0 * dx);
			lineY[1] = (int) (startPoint.getYCoord() + 1000.0 * dy);
			lineX2[0] = (int) (endPoint.getXCoord() - 1000.0 * dx);
			lineY2[0] = (int) (endPoint.getYCoord() - 1000.0 * dy);
			lineX2[1] = (int) (endPoint.getXCoord());
			lineY2[1] = (int) (endPoint.getYCoord());
			EndpointStyle headsStyle = element.getCoordinateSystem();
			if (headsStyle != null && headsStyle.getType() != 0) {
				double mm = headsStyle.getPosition() / 100.0;
				int type = headsStyle.getType();
				// On rays, arrows appear only when the position is within 0.001 of either end, and
				// a start arrow needs type 2 or 3.
				hasStartArrow = (type == 2 || type == 3)
						&& (mm < 0.001 || mm > 0.999);
				if (hasStartArrow) {
					// With position 100 (mm = 1) the tip sits on pointA and the tail at 2 * pointA
					// - pointC, since nen is 2 on both branches.
					startArrowPoint.setCoords((1 - mm)
							* endPoint.getXCoord() + mm
							* startPoint.getXCoord(), (1 - mm)
							* endPoint.getYCoord() + mm
							* startPoint.getYCoord());
					double nen = (mm < 0.5 ? 2.0 : 2.0);
					startArrowTail.setCoords((1 - nen)
							* endPoint.getXCoord() + nen
							* startPoint.getXCoord(), (1 - nen)
							* endPoint.getYCoord() + nen
							* startPoint.getYCoord());
				}
				hasEndArrow = (type == 1 || type == 3)
						&& (mm < 0.001 || mm > 0.999);
				if (hasEndArrow) {
					endArrowPoint.setCoords((1 - mm) * startPoint.getXCoord()
							+ mm * endPoint.getXCoord(), (1 - mm)
							* startPoint.getYCoord() + mm
							* endPoint.getYCoord());
					double nen = (mm < 0.5 ? 2.0 : 2.0);
					endArrowTail.setCoords((1 - nen)
							* startPoint.getXCoord() + nen
							* endPoint.getXCoord(), (1 - nen)
							* startPoint.getYCoord() + nen
							* endPoint.getYCoord());
				}
			}

		} else {
			// midpoint between start and end: draw the segment
			lineX[0] = startPoint.getXCoord();
			// In the segment case arrows appear at any position, and the start arrow again needs
			// type 2 or 3.
			lineY[0] = startPoint.getYCoord();
			lineX[1] = endPoint.getXCoord();
			lineY[1] = endPoint.getYCoord();
			lineX2[0] = startPoint.getXCoord();
			lineY2[0] = startPoint.getYCoord();
			lineX2[1] = endPoint.getXCoord();
			lineY2[1] = endPoint.getYCoord();
			EndpointStyle headsStyle = element.getCoordinateSystem();
			if (headsStyle != null && headsStyle.getType() != 0) {
				double mm = headsStyle.getPosition() / 100.0;
				int type = headsStyle.getType();
				hasStartArrow = type == 2 || type == 3;
				if (hasStartArrow) {
					startArrowPoint.setCoords((1 - mm)
							* endPoint.getXCoord() + mm
							* startPoint.getXCoord(), (1 - mm)
							* endPoint.getYCoord() + mm
							* startPoint.getYCoord());
					// The tail is pointA mirrored through pointC, e.g. A (0,0) and C (10,0) give
					// (20,0).
					startArrowTail.setCoords(2.0 * endPoint.getXCoord()
							- startPoint.getXCoord(), 2.0 * endPoint
							.getYCoord() - startPoint.getYCoord());
				}
				hasEndArrow = type == 1 || type == 3;
				if (hasEndArrow) {
					endArrowPoint.setCoords((1 - mm)
							* startPoint.getXCoord() + mm
							* endPoint.getXCoord(), (1 - mm)
							* startPoint.getYCoord() + mm
							* endPoint.getYCoord());
					endArrowTail.setCoords(2.0 * startPoint.getXCoord()
							- endPoint.getXCoord(), 2.0 * startPoint
							.getYCoord() - endPoint.getYCoord());
				}
			}
		}
	}

	public Complex tmpA = new Complex();
	public Complex tmpB = new Complex();

	@Override
	public void refresh() {
		// Hidden-but-visible elements show only while the construction displays hidden elements.
		visible = element.visible
				&& (element.enabled || construction.showHidden);

		matrix.assign(((PGConic) element).matrix);

		tmpComplex.setDeterminant(matrix);
		matrixA.assign(matrix);
		tmpA.assign(matrix.m02r, matrix.m02i).multiply(matrix.m02r,
				matrix.m02i);
		tmpB.assign(matrix.m12r, matrix.m12i)
				.multiply(matrix.m12r, matrix.m12i);
		tmpA.multiply(tmpB);
		tmpB.assign(matrix.m00r, matrix.m00i).multiply(
				matrix.m22r, matrix.m22i);
		tmpA.subtract(tmpB).subtract(matrix.m00r,
				matrix.m00i).subtract(matrix.m00r,
				matrix.m00i);

		// A zero determinant leaves only the straight-line case, handled by allocateBuffers.
		degenerate = (tmpComplex.isZero());
		// Cleared first so stale arrows are not drawn when the style now has none.
		hasStartArrow = hasEndArrow = false;

		if (degenerate) {
			allocateBuffers();
		} else {
			// Center of a circle, whose matrix has m00 equal to m11 and no xy term.
			double xmid = -matrix.m20r / matrix.m00r;
			double ymid = -matrix.m21r / matrix.m11r;
			// Evaluating the circle equation at its center and dividing by m00 gives minus the
			// squared radius, so the sign is flipped.
			double bb = (matrix.m00r * (xmid * xmid + ymid * ymid)
					+ 2 * matrix.m20r * xmid + 2 * matrix.m21r * ymid + matrix.m22r)
					/ matrix.m00r;
			if (!(bb > 0)) {
				bb = -bb;
			}
			// Radius converted from world units to pixels by the coordinate system's scale.
			double rad = Math.sqrt(bb)
					* ((CoordinateSystem) construction.transform).scale;
			centerVec.set(xmid, ymid, 1);
			construction.transform.toScreen(centerVec, center);
			construction.transform.toScreen(conicElement.pointA, startPoint);
			construction.transform.toScreen(conicElement.pointB, midPoint);
			construction.transform.toScreen(conicElement.pointC, endPoint);

			startAngle = Math.atan2(startPoint.getXCoord() - center.getXCoord(),
					startPoint.getYCoord() - center.getYCoord());
			double midAngle = Math.atan2(midPoint.getXCoord() - center.getXCoord(),
					midPoint.getYCoord() - center.getYCoord());
			endAngle = Math.atan2(endPoint.getXCoord() - center.getXCoord(), endPoint
					.getYCoord()
					- center.getYCoord());
			pointCount = 0;
			// there are two arcs joining start and end. we have to choose
			// the "right" one.... by inspecting the midpoint.
			int x = (endAngle - startAngle) * (startAngle - midAngle)
					* (endAngle - midAngle) > 0.0 ? -1 : +1;
			// x is the sweep direction, +1 for rising angle and -1 for falling, chosen so pointB
			// lies on the sweep; if pointC is not that way from pointA, endAngle gains a full turn
			// in that direction. For angles 0, pi/2 and 1, x is -1 and endAngle becomes 1 - 2pi,
			// so the sweep runs backwards through pi/2 - 2pi.
			double before = startAngle;
			if (!((endAngle - startAngle) * x > 0.0)) {
				endAngle += (x * 2 * Math.PI);
			}
			double totalAngle = endAngle - startAngle;
			// About 3 * sqrt(rad) samples per radian, e.g. rad 100 and a half turn give 94
			// segments, capped at 1000.
			double numPoints = (int) (3 * Math.sqrt(rad) * Math
					.abs(totalAngle));
			if (numPoints > 1000) {
				numPoints = 1000;
			}
			double segAngle = totalAngle / numPoints;
			// The bound is inclusive, so numPoints + 1 points are stored and both ends are
			// included; with zero segments only the start point is written.
			for (int i = 0; i <= numPoints; i++) {
				double cx = center.getXCoord() + rad
						* Math.sin(before);
				double cy = center.getYCoord() + rad
						* Math.cos(before);
				before += segAngle;
				// Each point is kept both unrounded and truncated to pixels.
				xPixels[pointCount] = (int) (xs[pointCount] = cx);
				yPixels[pointCount] = (int) (ys[pointCount] = cy);
				pointCount++;
			}
			EndpointStyle headsStyle = element.getCoordinateSystem();
			if (headsStyle != null && headsStyle.getType() != 0) {
				int size = headsStyle.getSize();
				double mm = headsStyle.getPosition() / 100.0;
				int type = headsStyle.getType();
				// Arrow length as an angle, about 1.57 * size / rad, capped at one radian.
				double sizeAngle = size * 0.5 * Math.PI / rad;
				if (sizeAngle > 1) {
					sizeAngle = 1;
				}
				// The tail offset must point back along the sweep, so its sign follows totalAngle.
				if (sizeAngle * totalAngle < 0) {
					sizeAngle = -sizeAngle;
				}
				// On the arc, unlike the straight cases, the start arrow is drawn for types 1 and
				// 3.
				hasStartArrow = type == 1 || type == 3;

				if (hasStartArrow) {
					// Position mm is measured from the start angle, e.g. mm 0.1 on a sweep from 0
					// to pi puts the tip at 0.1 pi.
					double mid = (1 - mm) * startAngle + mm * endAngle;
					startArrowTail.setCoords(center.getXCoord() + rad
							* Math.sin(mid - sizeAngle), center.getYCoord()
							+ rad * Math.cos(mid - sizeAngle));
					startArrowPoint.setCoords(center.getXCoord() + rad
							* Math.sin(mid), center.getYCoord() + rad
							* Math.cos(mid));

				}

				hasEndArrow = type == 2 || type == 3;
				if (hasEndArrow) {
					// The end arrow uses the same fraction measured from the end angle.
					double mid = mm * startAngle + (1 - mm) * endAngle;
					endArrowTail.setCoords(center.getXCoord() + rad
							* Math.sin(mid + sizeAngle), center.getYCoord()
							+ rad * Math.cos(mid + sizeAngle));
					endArrowPoint.setCoords(center.getXCoord() + rad
							* Math.sin(mid), center.getYCoord() + rad
							* Math.cos(mid));
				}

			}
		}
	}

	public boolean hitTest(int x, int y) {
		if (!super.hitTest(x, y)) {
			return false;
		}
		// After the base test, the point must lie strictly between the start and end angles in
		// either order.
		double a = Math.atan2(x - center.getXCoord(), y - center.getYCoord());
		if ((startAngle - a) * (a - endAngle) > 0) {
			return true;
		}
		// endAngle may lie a full turn outside the atan2 range, so the angle is also tried 2pi
		// lower and 2pi higher.
		a -= 2 * Math.PI;
		if ((startAngle - a) * (a - endAngle) > 0) {
			return true;
		}
		a += 4 * Math.PI;
		if ((startAngle - a) * (a - endAngle) > 0) {
			return true;
		}
		return false;
	}
}
