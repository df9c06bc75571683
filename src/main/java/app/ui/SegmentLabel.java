package app.ui;

import app.geometry.Animation;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Screen representation of a line or segment element: keeps its clipped screen endpoints, a label
 * placed along it, and hit tests for both.
 */
public class SegmentLabel extends LineSegmentElement implements Selectable {

	/**
	 * Intersection points of element with visible region
	 */
	private Vector2D firstHit, secondHit;

	/**
	 * Points to extend split elements beyond the visible area
	 */
	private Vector2D farStart = new Vector2D(), farEnd = new Vector2D();

	/**
	 * Helper used to calculate crossing position
	 */
	private Vector2D projected = new Vector2D();

	private boolean hasHit; // line intersects with viewing area

	/**
	 * helper variables used to calculate distance from point to element
	 */
	private double dy, nx, length;

	/**
	 * scratch vector used to avoid reallocation
	 */
	private Vec scratch;
	private int side;
	/**
	 * Is the element divided into more than one component 
	 */
	private boolean split;

	/**
	 * provides access to points of SegmentLabel
	 * 
	 * @param i
	 *            1: first end point of line. 2: second end point
	 * @return the respective point of the segment
	 */
	public Vector2D getPoint(int i) {
		// Index 1 gives the start point and 2 the end point; any other index falls back to the
		// start point.
		if (i == 1)
			return startPoint;
		if (i == 2)
			return endPoint;
		return startPoint;
	}

	public int getCount() {
		return 3;
	}

	public Animation listener;

	public void setListener(Animation a) {
		listener = a;
	}

	/**
	 * The view this drawing belongs to, as a Euclidean view.
	 */
	private DrawContext port;

	/**
	 * Where the label sits along the line and on which side (the element's label position).
	 */
	private ConstraintState userAttributes;

	/**
	 * The corner of the label box that touches the line, 0 to 3.
	 */
	private int special;

	/**
	 * A drawing that renders the line instead (a scribble, see Scribble.attach) becomes its
	 * listener: it is brought up to date, paints and is hit in place of the line.
	 */
	public void setListener(final ElementListener3 renderer) {
		if (renderer == null) {
			listener = null;
			return;
		}
		listener = new Animation() {
			public void update() {
				renderer.update();
			}

			public void paint(Graphics gr) {
				renderer.draw((Graphics2D) gr);
			}

			public boolean contains(int x, int y) {
				return renderer.hitTest(x, y);
			}
		};
		listener.setOwner(this);
	}

	/**
	 * A line whose label sits on its defining points is cut to the extreme ones.
	 */
	private void fitToParents() {
		findExtremePoints();
	}

	/**
	 * constructor links element and port
	 * 
	 * @param element
	 *            geometric element the label is associated with
	 * @param port
	 *            port where it is drawn
	 */
	public SegmentLabel(PGElement element, DrawContext port) {
		super(element, port);
		firstHit = new Vector2D();
		secondHit = new Vector2D();
		anchor = new Vector2D();
		labelPos = new Vector2D();
		scratch = new Vec(0, 0, 0);
		setElement(element);
		this.port = port;
		userAttributes = ((FlatElement) element).labelPos;
	}

	public void notifyDispatcher() {
		super.notifyDispatcher();
		if (listener == null && element.getBehavior() instanceof Spring) {
			listener = new SpringAnimation();
			listener.setLabel(this);
		}
	}

	public Vec direction = new Vec(), anchor2 = new Vec();
	public Complex rotation = new Complex();

	/**
	 * recalculates endpoints and label position of the element
	 */
	public void refresh() {
		// Starts false; if nothing below sets it again, the element is handled as an unbounded
		// line and clipped to the window edges.
		super.valid = false;

		FlatElement el = (FlatElement) element;
		StyleProperties style = getStyle();

		// check if element itself is visible
		visible = ((PGElement) el).visible && (el.enabled || port.showHidden);

		EuclideanPort eup = (EuclideanPort) port;

		if (!frozen) {
			direction.assign(el.coords);
			userAttributes.setLine(direction);

			if (style.labelSize == 2 && el.parents.size() > 1 && !(el instanceof SegmentElement)) {
				fitToParents();
			} else if (style.labelSize == 1 || el instanceof SegmentElement) {
				// if defined by two elements, use their position as endpoints
				if (el.algorithm instanceof Join) {
					PGElement[] parents = el.algorithm.getInputs();

					setEndpoints(((FlatElement) parents[0]).coords, ((FlatElement) parents[1]).coords);
				} else if (el instanceof SegmentElement)
					setEndpoints(((SegmentElement) el).startPoint, ((SegmentElement) el).endPoint);
				else
					style.labelSize = 0;
			}
		} else {
			// addEndpoints keeps the start in tmpVecEnd, so this restores the frozen endpoints in order.
			setEndpoints(tmpVecEnd, tmpVecStart);
		}

		split = false;

		if (el instanceof SegmentElement)
			split = ((SegmentElement) el).isComposite();

		// Taken over only after the endpoints above are set, so this pass still used the previous
		// frozen state.
		frozen = fading;

		// ------ if element is a line, find endpoints at the window edges --------
		if (!super.valid) {
			// Non-vertical lines are cut at the left and right edges, vertical ones at the top and
			// bottom, which a vertical line always crosses.
			if (direction.isNotVertical()) {
				scratch.cross(eup.leftEdge, direction);

				eup.coordinates.toScreen(scratch, startPoint);
				// The element stays visible only if both edge crossings map to screen points.
				visible = visible && eup.coordinates.toScreen(scratch, startPoint);

				scratch.cross(eup.rightEdge, direction);

				eup.coordinates.toScreen(scratch, endPoint);
				visible = visible && eup.coordinates.toScreen(scratch, endPoint);
			} else { // if element is vertical
				scratch.cross(eup.topEdge, direction);

				eup.coordinates.toScreen(scratch, startPoint);
				visible = visible && eup.coordinates.toScreen(scratch, startPoint);

				scratch.cross(eup.bottomEdge, direction);

				eup.coordinates.toScreen(scratch, endPoint);
				visible = visible && eup.coordinates.toScreen(scratch, endPoint);
			}
		}
		// if there is a finite segment
		// apply overlapping
		else if (style.overlap > 0) {
			/* extend segment if element is segmentelement */
			if (el instanceof SegmentElement) {
				// Half the overlap goes to each end: overlap 20 gives val 0.1, so the values
				// passed are 1.1 and -0.1, 20 percent in total like the other branch.
				final double val = style.overlap / 200.0;

				// move endpoints of line
				interpolate(1.0 + val, endPoint);
				interpolate(-val, startPoint);

				eup.coordinates.toScreen(((SegmentElement) el).midVector, projected);
				// The projected midpoint counts as between the endpoints if it lies between them
				// in x or in y; the small negative tolerance accepts points on a bound. Otherwise
				// the segment is drawn as two pieces.
				if ((startPoint.getXCoord() - projected.getXCoord()) * (projected.getXCoord() - endPoint.getXCoord()) > -0.000000001)
					;
				else if ((startPoint.getYCoord() - projected.getYCoord()) * (projected.getYCoord() - endPoint.getYCoord()) > -0.000000001)
					;
				else
					split = true;
			} else {

				// Scales both ends about the midpoint: overlap 50 gives 1.5, so each end moves to
				// 1.5 times its distance from the midpoint.
				final double val = (double) style.overlap / 100 + 1;

				PointMath.midpoint(tmpPoint, startPoint, endPoint);

				endPoint.setCoords((endPoint.getXCoord() - tmpPoint.getXCoord()) * val + tmpPoint.getXCoord(), (endPoint.getYCoord()
						- tmpPoint.getYCoord())
						* val + tmpPoint.getYCoord());

				startPoint.setCoords((startPoint.getXCoord() - tmpPoint.getXCoord()) * val + tmpPoint.getXCoord(), (startPoint.getYCoord()
						- tmpPoint.getYCoord())
						* val + tmpPoint.getYCoord());
			}
		}

		// --------- prepare additional helper variables ----------
		// normal vector of the segment
		dy = endPoint.getYCoord() - startPoint.getYCoord();
		nx = -(endPoint.getXCoord() - startPoint.getXCoord());

		// (dy, nx) is perpendicular to end minus start, and length is the segment length;
		// coinciding endpoints make length 0 and the far points below NaN.
		length = Math.sqrt(dy * dy + nx * nx);

		hasHit = false;

		if (style.labeled) {
			clipEndpoints(eup, style, el);
		}

		notifyDispatcher();

		if (listener != null && style.rendering) {
			listener.update();
		}

		// lineSize 1 gives 1 and 3 gives 5; lineSize 0 gives -1, which draw handles with a width-1
		// highlight.
		lineWidth = style.lineSize * 2 - 1;
		// (nx, -dy)/length is the unit vector from end to start, so farStart lies 2000 pixels
		// beyond start and farEnd 2000 pixels beyond end, both on the line.
		farStart.setCoords(startPoint.getXCoord() + nx / length * 2000, startPoint.getYCoord() - dy / length * 2000);
		farEnd.setCoords(endPoint.getXCoord() - nx / length * 2000, endPoint.getYCoord() + dy / length * 2000);
	}

	/**
	 * Intersects the label line with the four inset edges and keeps only crossings inside the
	 * allowed rectangle: the first becomes firstHit, each later one overwrites secondHit. hasHit
	 * is set only once a second crossing is found; then labelPos is placed for the stored
	 * position.
	 */
	private void clipEndpoints(EuclideanPort eup, StyleProperties style, FlatElement el) {
		int count = 0;
		double epsilon = 0.0000001;
		// Bounds are widened by a few epsilons so crossings exactly on an inset edge pass the
		// strict comparisons; margin 10 and width 400 give about 10 and 390.
		double min = eup.margin - epsilon, maxX = port.getWidth() - min + epsilon * 2, maxY = port.getHeight() - min + epsilon * 2;
		// ----------- left ----------------

		scratch.cross(eup.leftInset, userAttributes.vector);

		eup.coordinates.toScreen(scratch, labelPos);

		// is hit point inside allowed area?
		if (eup.coordinates.toScreen(scratch, labelPos)
				&& labelPos.getXCoord() > min
				&& labelPos.getXCoord() < maxX
				&& (labelPos.getYCoord() > min && labelPos.getYCoord() < maxY))
		{
			if (count == 0) {
				firstHit.copyFrom(labelPos);
				count++;
			} else {
				secondHit.copyFrom(labelPos);
				hasHit = true;
			}
		}

		// ----------------- right --
		scratch.cross(eup.rightInset, userAttributes.vector);

		eup.coordinates.toScreen(scratch, labelPos);

		// is hit point inside allowed area?
		if (eup.coordinates.toScreen(scratch, labelPos)
				&& labelPos.getXCoord() > min
				&& labelPos.getXCoord() < maxX
				&& (labelPos.getYCoord() > min && labelPos.getYCoord() < maxY))
		{
			if (count == 0) {
				firstHit.copyFrom(labelPos);
				count++;
			} else {
				secondHit.copyFrom(labelPos);
				hasHit = true;
			}
		}
		// -------------- top --------------
		scratch.cross(eup.topInset, userAttributes.vector);

		eup.coordinates.toScreen(scratch, labelPos);

		// is hit point inside allowed area?
		if (eup.coordinates.toScreen(scratch, labelPos)
				&& labelPos.getXCoord() > min
				&& labelPos.getXCoord() < maxX
				&& (labelPos.getYCoord() > min && labelPos.getYCoord() < maxY))
		{
			if (count == 0) {
				firstHit.copyFrom(labelPos);
				count++;
			} else {
				secondHit.copyFrom(labelPos);
				hasHit = true;
			}
		}
		// ----------------- bottom --
		scratch.cross(eup.bottomInset, userAttributes.vector);

		eup.coordinates.toScreen(scratch, labelPos);

		// is hit point inside allowed area?
		if (eup.coordinates.toScreen(scratch, labelPos)
				&& labelPos.getXCoord() > min
				&& labelPos.getXCoord() < maxX
				&& (labelPos.getYCoord() > min && labelPos.getYCoord() < maxY))
		{
			if (count == 0) {
				firstHit.copyFrom(labelPos);
				count++;
			} else {
				secondHit.copyFrom(labelPos);
				hasHit = true;
			}
		}
		// For a finite, unsplit segment the hits are limited to the segment: they are ordered by
		// crossOf, replaced by an endpoint when they lie past it, and dropped when both lie beyond
		// the same end.
		if (valid && !split) {
			// find out if segment crosses visible area
			double k1 = crossOf(firstHit);
			double k2 = crossOf(secondHit);

			double a1 = crossOf(startPoint);
			double a2 = crossOf(endPoint);

			// if k1>k2 swap points
			if (k1 > k2) {
				Vector2D h = firstHit;
				firstHit = secondHit;
				secondHit = h;

				double help = k1;
				k1 = k2;
				k2 = help;
			}

			if (k1 < a1)
				firstHit.copyFrom(startPoint);
			if (k2 > a2)
				secondHit.copyFrom(endPoint);
			if (k1 < a1 && k2 < a1)
				hasHit = false;
			if (k1 > a2 && k2 > a2)
				hasHit = false;
		}
		if (hasHit) {
			double tt = userAttributes.getPosition(super.valid);
			double labelT = tt;
			// On an unbounded line, positions within 0.001 of either end are pushed to -1 or 2,
			// outside the hit interval, so the clamping below holds the label at the window
			// border.
			if (valid == false) {
				if (tt < 0.001)
					labelT = -1;
				else if (tt > 0.999)
					labelT = 2;
			}

			// ------- calculate coordinates for label ------------
			double r = 0;
			// dy/nx is the negated slope of the segment; the clamps below use it to slide the
			// label along the line, e.g. slope 0.5 and a shift of 4 to the right adds 2 to y.
			double steigung = dy / nx;

			// order the hit points along the direction of the line
			if (((firstHit.getXCoord() - secondHit.getXCoord()) * (-userAttributes.vector.real2) + (firstHit.getYCoord() - secondHit.getYCoord())
					* userAttributes.vector.real1) > 0) {
				// tt 0 gives secondHit and tt 1 gives firstHit; tt 0.25 lies a quarter of the way
				// from secondHit to firstHit.
				anchor.setCoords(firstHit.getXCoord() * tt + secondHit.getXCoord() * (1.0 - tt),
						firstHit.getYCoord() * tt + secondHit.getYCoord() * (1.0 - tt));

				labelPos.setCoords(firstHit.getXCoord() * labelT + secondHit.getXCoord() * (1.0 - labelT), firstHit.getYCoord() * labelT
						+ secondHit.getYCoord() * (1.0 - labelT));

				side = 1;
			} else {
				anchor.setCoords(secondHit.getXCoord() * tt + firstHit.getXCoord() * (1.0 - tt),
						secondHit.getYCoord() * tt + firstHit.getYCoord() * (1.0 - tt));

				labelPos.setCoords(secondHit.getXCoord() * labelT + firstHit.getXCoord() * (1.0 - labelT),
						secondHit.getYCoord() * labelT + firstHit.getYCoord() * (1.0 - labelT));

				side = -1;
			}

			// Padding around the text: the gap plus the stroke width.
			double h = userAttributes.typeA + style.lineSize;

			double height = Fonts.labelAscent + Fonts.labelDescent + 2 * h;
			// find out width of label

			double top;
			if (el.name != null)
				top = Fonts.labelMetrics.stringWidth(el.name) + 2 * h;
			else
				top = 0;

			// choose the corner of the label that touches the line
			special = nx * dy < 0 ? 0 : 1;
			// The line above sets bit 0 from the sign of the slope; bit 1 is whether flipped
			// matches the line orientation. Together they select one of the four cases below.
			special += (userAttributes.flagA == ((userAttributes.vector.real1 > 0) || ((userAttributes.vector.real1 == 0) && (userAttributes.vector.real2 > 0))))
					? 2
					: 0;

			double x = 0;
			double y = 0;
			// (nx, -dy) runs along the segment, so r moves the label along the line; the remaining
			// terms offset the box by padding, text width or font metrics depending on the case.
			switch (special) {
				case 0:
					r = ((-nx * top / 2 - dy * height / 2) / (dy * dy + nx * nx));
					x = r * nx + h;
					y = -r * dy - Fonts.labelDescent - h;
					break;
				case 1:
					r = ((nx * top / 2 - dy * height / 2) / (dy * dy + nx * nx));
					x = -r * nx + h;
					y = r * dy + Fonts.labelAscent + h;
					break;
				case 2:
					r = ((nx * top / 2 + dy * height / 2) / (dy * dy + nx * nx));
					x = r * nx - top + h;
					y = -r * dy + Fonts.labelAscent + h;
					break;
				case 3:
					r = ((nx * top / 2 - dy * height / 2) / (dy * dy + nx * nx));
					x = r * nx - top + h;
					y = -r * dy - Fonts.labelDescent - h;
					break;
			}

			// anchor keeps the point on the line; only labelPos receives the box offset.
			anchor.copyFrom(labelPos);
			labelPos.translate(x, y);

			double hx = top - 2 * h;

			double hy = height - 2 * h;

			// control if labelpos is inside allowed area for labels
			double s1, s2;

			// too far left
			if ((s1 = min - labelPos.getXCoord()) > 0) {
				// move to right
				labelPos.setCoords(min, -steigung * s1 + labelPos.getYCoord());
			}

			// too far right
			if ((s2 = labelPos.getXCoord() + hx - maxX) > 0) {
				// move to left
				labelPos.setCoords(maxX - hx, steigung * s2 + labelPos.getYCoord());
			}

			// too far down
			if ((s1 = labelPos.getYCoord() + Fonts.labelDescent - maxY) > 0) {
				// move up
				labelPos.setCoords(1.0 / steigung * s1 + labelPos.getXCoord(), maxY - Fonts.labelDescent);
			}

			// too far up
			if ((s1 = min - labelPos.getYCoord() + Fonts.labelAscent) > 0) {
				// move down
				labelPos.setCoords(-1.0 / steigung * s1 + labelPos.getXCoord(), min + Fonts.labelAscent);
			}
		}
	}

	/**
	 * draws the label only if the line crosses the viewing area
	 */
	public void drawLabel(Graphics2D g) {
		if (hasHit) {
			super.drawLabel(g);
		}
	}

	/**
	 * Returns c unchanged unless a style and a coordinate system exist, visibility is not 10 and
	 * the mode is nonzero; only then is it blended with the style set color.
	 */
	public Color tintColor(Color c, StyleProperties style) {
		if (style == null)
			return c;
		if (element.getCoordinateSystem() == null)
			return c;
		if (style.visibility == 10)
			return c;
		if (element.getCoordinateSystem().getMode() == 0)
			return c;
		return ColorUtil.blendColors(c, port.palette.getBackground());
	}

	public void draw(Graphics2D g) {
		StyleProperties style = getStyle();

		// default color
		PrimitiveRenderer.setColor(port.palette.getBackground());

		// An active animation draws the element itself; only arrow heads are added, and the normal
		// stroke is skipped.
		if (listener != null && style.rendering) {
			listener.paint(g);

			if (element instanceof SegmentElement)
				drawArrowHeads(g, tintColor(getFadedStrokeColor(), style));

			return;
		}

		if (style.getVisibilityFill() > 0) {
			fillArrowHead(g, startPoint, endPoint);
		}

		if (isSelectable() || isAboveThreshold()) {
			Color strokeColor = tintColor(getFadedStrokeColor(), style);
			Color highlightColor = getHighlightColor();
			Color borderColor = getAdjustedColor();

			if (canInteract()) {
				g.setColor(highlightColor);

				if (lineWidth > 0)
					drawSplit(g, lineWidth, style.getDash());
				else
					drawSplit(g, 1, style.getDash(), true);
			}

			// set drawing to foregroundcolor
			g.setColor(strokeColor);
			drawSplit(g, lineWidth, style.dash, false);

			// add border if necessary
			if (style.isBorderLeft()) {
				g.setColor(borderColor);
				drawSplit(g, lineWidth, style.getDash(), true);
			}
			if (element instanceof SegmentElement)
				drawArrowHeads(g, strokeColor);
		}
	}

	/**
	 * A split element is drawn as two rays running 2000 pixels outward from its endpoints, leaving
	 * the part between them empty.
	 */
	private void drawSplit(Graphics2D g, int width, boolean dash, boolean theBigBorder) {
		if (split) {
			// split elements are drawn as two pieces running off the visible area
			PrimitiveRenderer.drawLine(g, startPoint, farStart, width, dash, theBigBorder);
			PrimitiveRenderer.drawLine(g, farEnd, endPoint, width, dash, theBigBorder);
		} else {
			PrimitiveRenderer.drawLine(g, startPoint, endPoint, width, dash, theBigBorder);
		}
	}

	private void drawSplit(Graphics2D g, int width, boolean dash) {
		if (split) {
			PrimitiveRenderer.drawOutlinedLine(g, startPoint, farStart, width, dash);
			PrimitiveRenderer.drawOutlinedLine(g, farEnd, endPoint, width, dash);
		} else {
			PrimitiveRenderer.drawOutlinedLine(g, startPoint, endPoint, width, dash);
		}
	}

	private int lineWidth;
	public int polyX[] = new int[5];

	public int polyY[] = new int[5];

	public int pointCount;

	/**
	 * There is no bounds check and the arrays hold five points, so resetPoly must run before each
	 * polygon.
	 */
	private void addPolyPoint(int a, int b) {
		polyX[pointCount] = a;
		polyY[pointCount] = b;
		pointCount++;
	}

	private void resetPoly() {
		pointCount = 0;
	}

	/**
	 * fills the region on one side of the line through start and end
	 */
	private void fillArrowHead(Graphics g, Vector2D start, Vector2D end) {
		int scale = 1000;

		g.setColor(getFadedDefaultColor());
		int startOffs = 0, endOffs = 0;

		resetPoly();

		// 100*start - 99*end lies 99 segment lengths beyond start, and -100*start + 101*end lies
		// 100 lengths beyond end; the other two corners add the perpendicular times 1000. For
		// example, start (0,0) and end (1,0) fill from (-99,0) to (101,1000).
		addPolyPoint((int) (100.0 * start.getXCoord() + (1.0 - 100.0) * end.getXCoord()), (int) (100.0 * start.getYCoord() + (1.0 - 100.0) * end.getYCoord()));

		// The int casts bind before the multiplication, so each coordinate difference is truncated
		// before it is scaled.
		addPolyPoint((int) (100.0 * start.getXCoord() + (1.0 - 100.0) * end.getXCoord()) + (int) (start.getYCoord() - end.getYCoord()) * scale,
				(int) (100.0 * start.getYCoord() + (1.0 - 100.0) * end.getYCoord()) + (int) (-start.getXCoord() + end.getXCoord()) * scale);

		addPolyPoint((int) (-100.0 * start.getXCoord() + 101.0 * end.getXCoord()) + (int) (start.getYCoord() - end.getYCoord()) * scale,
				(int) (-100.0 * start.getYCoord() + 101.0 * end.getYCoord()) + (int) (-start.getXCoord() + end.getXCoord()) * scale);

		addPolyPoint((int) (-100.0 * start.getXCoord() + 101.0 * end.getXCoord()), (int) (-100.0 * start.getYCoord() + 101.0 * end.getYCoord()));

		addPolyPoint((int) (100.0 * start.getXCoord() + (1.0 - 100.0) * end.getXCoord()), (int) (100.0 * start.getYCoord() + (1.0 - 100.0) * end.getYCoord()));

		// The fifth point repeats the first and is left out; fillPolygon closes the outline
		// itself.
		g.fillPolygon(polyX, polyY, pointCount - 1);
	}

	/**
	 * True inside the endpoints' bounding box grown by 6 pixels, and only while visible.
	 */
	private boolean isNearBox(int x, int y) {
		double nx = startPoint.getXCoord() < endPoint.getXCoord() ? startPoint.getXCoord() : endPoint.getXCoord();
		double px = startPoint.getXCoord() < endPoint.getXCoord() ? endPoint.getXCoord() : startPoint.getXCoord();
		double ny = startPoint.getYCoord() < endPoint.getYCoord() ? startPoint.getYCoord() : endPoint.getYCoord();
		double py = startPoint.getYCoord() < endPoint.getYCoord() ? endPoint.getYCoord() : startPoint.getYCoord();
		return (x > nx - 6 && x < px + 6 && y > ny - 6 && y < py + 6 && visible);
	}

	public boolean hitTest(int x, int y) {
		if (listener != null && getStyle().rendering)
			return listener.contains(x, y);
		// product is the distance from the line times length, so the test accepts points within 6
		// pixels: length 100 and 3 pixels off gives 300, below 600.
		double product = (x - startPoint.getXCoord()) * dy + (y - startPoint.getYCoord()) * nx;
		if (product > 0)
			return product < 6 * length && isNearBox(x, y) && isAboveThreshold();
		else
			return -product < 6 * length && isNearBox(x, y) && isAboveThreshold();
	}

	/**
	 * labelPos is the left end of the text baseline; the box reaches ascent above and descent
	 * below, with 5 pixels of tolerance on each side.
	 */
	public boolean isHit(int x, int y) {
		int labelX = (int) labelPos.getXCoord();
		int labelY = (int) labelPos.getYCoord();

		int w = element.name == null ? 0 : Fonts.labelMetrics.stringWidth(element.name);
		return visible && getStyle().labeled && labelX - x < 5 && x - labelX < w + 5 && y - labelY < Fonts.labelDescent + 5 && labelY - y < Fonts.labelAscent + 5;
	}

	public double positionOf(double px, double py) {

		double k1 = crossOf(firstHit);
		double k2 = crossOf(secondHit);

		// A point at secondHit's crossing gives 0 and one at firstHit's gives 1; equal crossings
		// divide by zero. side -1 reverses the scale to match the hit order used for the label.
		double k = (k2 - cross(px, py)) / (k2 - k1);

		if (side == -1) {
			k = 1 - k;
		}
		return k;
	}

	public double dragOffset;

	public double dragStart;

	/**
	 * moves the label along the element to the given position
	 * 
	 * @param x
	 *            mouse position x coordinate
	 * @param y
	 *            mouse position y coordinate
	 */
	public void onMousePressed(int x, int y) {
		EuclideanPort eup = (EuclideanPort) port;

		double epsilon = 0.0000001;
		double min = (eup.margin - epsilon), lx = (port.getWidth() - min + 2 * epsilon), ly = (port.getHeight() - min + 2 * epsilon);

		int w = element.name == null ? 0 : Fonts.labelMetrics.stringWidth(element.name);
		// Adds the offset from the press, then clamps the result to 0..1.
		double p = positionOf(x, y) + dragOffset;
		if (p > 1)
			p = 1;
		else if (p < 0)
			p = 0;

		userAttributes.setPosition(p, super.valid);
		// flipped is set when the pointer is on the other side of the line than at dragStart.
		userAttributes.flagA = dragStart * ((x - startPoint.getXCoord()) * dy + (y - startPoint.getYCoord()) * nx) < 0;
		// Must run before the border check so that labelPos reflects the new position.
		refresh();

		// On an unbounded line, a label within 10 pixels of the allowed border snaps to position 0
		// or 1.
		if (min - labelPos.getXCoord() > -10 || labelPos.getXCoord() + w - lx > -10 || labelPos.getYCoord() + Fonts.labelDescent - ly > -10
				|| min - labelPos.getYCoord() + Fonts.labelAscent > -10) {
			if (!super.valid) {
				p = (p < 0.5 ? 0 : 1);
				userAttributes.setPosition(p, super.valid);
			}
		}
	}

	/**
	 * stores on which side of the line the given position lies
	 * 
	 * @param x
	 *            mouse position x coordinate
	 * @param y
	 *            mouse position y coordinate
	 */
	public void onMouseDragged(int x, int y) {
		dragOffset = 0;
		// Signed side of the pointer relative to the line; negated when already flipped so that
		// the comparison in onMousePressed yields the new flipped state directly.
		dragStart = (x - startPoint.getXCoord()) * dy + (y - startPoint.getYCoord()) * nx;

		if (userAttributes.flagA)
			dragStart *= -1;
	}

	public Rectangle getBounds() {
		if (element instanceof SegmentElement) {
			Vec startPoint = ((SegmentElement) element).startPoint;
			Vec endPoint = ((SegmentElement) element).endPoint;
			// The local Vec names shadow the fields; the rectangles read the screen points through
			// this.
			setEndpoints(startPoint, endPoint);

			if (startPoint.isInfinite() && endPoint.isInfinite()) {
				return super.getBounds();
			} else if (startPoint.isInfinite()) {
				// Each finite endpoint gets a 12 by 12 box centred on it; if both ends are
				// infinite the base bounds are used.
				return new Rectangle2D.Double(this.endPoint.xCoord - 6, this.endPoint.yCoord - 6, 12, 12).getBounds();
			} else if (endPoint.isInfinite()) {
				return new Rectangle2D.Double(this.startPoint.xCoord - 6, this.startPoint.yCoord - 6, 12, 12).getBounds();
			} else {
				return (new Rectangle2D.Double(this.startPoint.xCoord - 6, this.startPoint.yCoord - 6, 12, 12)
						.createUnion(new Rectangle2D.Double(this.endPoint.xCoord - 6, this.endPoint.yCoord - 6, 12, 12))).getBounds();
			}
		} else {
			return super.getBounds();
		}
	}
}
