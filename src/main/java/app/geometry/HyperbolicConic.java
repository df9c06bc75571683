/*
 * Renders a line element of the hyperbolic disk view. updateGeometry turns the element's
 * homogeneous line coefficients (a, b, c) into either integer samples over a parameter range or a
 * screen circle centred on the line's pole, then places the label beside that curve.
 * updateCurvePoints resamples the same range into double arrays for the highlighted drawing.
 * Drawing, hit testing and label dragging read the fields these updates cache, so an update has to
 * run first. A drag calls startDrag and then dragTo, which share lastCross and labelOffset and
 * write the label position and side back into the element's label state.
 */
package app.geometry;

import app.ui.StyleProperties;

import app.ui.Vector2D;

import app.ui.DrawContext;
import app.ui.DrawUtil;
import app.ui.FlatElement;
import app.ui.Fonts;
import app.ui.LineSegmentElement;
import app.ui.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Draws a hyperbolic line in the Poincare disk, either as a polyline
 * or as a circle orthogonal to the boundary of the disk.
 */
public class HyperbolicConic extends LineSegmentElement
{
	/**
	 * Scratch vector for screen-to-world conversion, reused by isOnCurveSide, parameterAt,
	 * startDrag and dragTo; each call overwrites it.
	 */
	private Vec workPoint;

	// Polygon vertices for screen rendering
	private int[] xPoints;
	private int[] yPoints;
	
	// Curve points in double precision
	private double[] xCurve;
	private double[] yCurve;
	
	/**
	 * True when the curve is drawn from sampled points, false when it is drawn as the oval around
	 * screenCenterX/Y.
	 */
	private boolean isFullCurve;
	/**
	 * Number of xCurve/yCurve entries drawn on the polygon path; updateGeometry also writes it,
	 * along with its own polyline count.
	 */
	private int pointCount3;
	/** Number of valid entries in xPoints/yPoints, set by updateGeometry. */
	private int polylineCount;
	/**
	 * Parameter interval of the drawn piece: t = -1 and t = 1 are where the line meets the unit
	 * circle, and both ends are clamped into [-1, 1].
	 */
	private double tMin, tMax;
	/**
	 * Endpoint copies from setEndpoints, later rescaled in place so their x or y can be solved for
	 * a parameter.
	 */
	private Vec startVecA, endVecB;
	
	// Circle orthogonal to the disk boundary
	private double centerX, centerY;
	/**
	 * Squared radius, in disk units, of the circle centred at (centerX, centerY) that meets the
	 * unit circle at right angles; it is negative when that centre lies inside the disk, and the
	 * oval is then not drawn.
	 */
	private double offsetNorm;
	/**
	 * The same circle in screen pixels: origin plus scale times the disk centre, and radius
	 * squared times scale squared.
	 */
	private double screenCenterX, screenCenterY, screenRadiusSq;
	
	/**
	 * True when c² ≤ a² + b², so the line reaches the unit circle; otherwise discriminantRoot is
	 * NaN. drawAll checks it for selectable elements.
	 */
	private boolean hasRoots;
	
	// Cached line coordinates
	private double coefA, coefB, coefC, radiusSqSum, discriminantRoot;

	// Distance of the label from the curve: the label state's distance plus the line width
	private double labelRadius;

	/**
	 * The point arrays hold 21 entries, which caps the polyline at 20 segments; state is the
	 * element's labelPos object and keeps the label's position fraction and side.
	 */
	public HyperbolicConic(PGElement elem, DrawContext hostPort)
	{
		super(elem, hostPort);
		workPoint = new Vec();
		startVecA = new Vec();
		endVecB = new Vec();
		xPoints = new int[21];
		yPoints = new int[21];
		isFullCurve = false;
		pointCount3 = 0;
		super.anchor = new Vector2D();
		super.labelPos = new Vector2D();
		state = ((FlatElement)element).labelPos;
	}

	/**
	 * Public scratch objects reused on every update: startPoint2 and endPoint2 hold homogeneous
	 * curve points, crossValue a determinant or dot product, screenPoint a converted screen
	 * position.
	 */
	public Vec startPoint2 = new Vec();
	public Vec endPoint2 = new Vec();
	public Complex crossValue = new Complex();
	public Point labelPosition = new Point();

	/**
	 * Screen centre of the orthogonal circle, set only while placing the label in updateGeometry;
	 * parameterAt projects the pointer onto the circle around it.
	 */
	private double pointX;
	private double pointY;
	/**
	 * Screen radius of that circle, which is NaN when its centre lies inside the disk.
	 */
	private double pointRadius;
	/**
	 * Set to -1 when the label fraction is measured from tMin and 1 when it is measured from tMax;
	 * parameterAt inverts the same mapping.
	 */
	private int direction;

	public Vector2D screenPoint = new Vector2D();
	/**
	 * Set only for segment elements, from whether the element is defined.
	 */
	public boolean showsLabel;

	/**
	 * Stores normalized copies of the segment endpoints.
	 */
	public void setEndpoints(Vec vecX, Vec vecY)
	{
		super.setEndpoints(vecX, vecY);
		startVecA.assign(vecX).normalize();
		endVecB.assign(vecY).normalize();
	}
	
	/**
	 * Recomputes all drawing and label data from the element's coefficients and style. super.valid
	 * is cleared here, and the endpoint steps that follow decide whether it is set again. When it
	 * is set, the curve is cut to the endpoints' parameter range; otherwise the whole chord t ∈
	 * [-1, 1] is used.
	 */
	public void updateGeometry()
	{
		double coefD = 0f;
		double coefF = 0f;
		HyperbolicPort port = (HyperbolicPort)construction;
        super.valid = false;
		StyleProperties style = getStyle();
		
		// The branch order matters: a segment with labelSize 1 takes the segment branch, not the
		// algorithm inputs.
		if (style.labelSize == 2 && element.parents.size() > 1 && !(element instanceof SegmentElement))
		{
			findExtremePoints();
		}
		else if (element instanceof SegmentElement)
		{
			setEndpoints(((SegmentElement)element).startPoint, ((SegmentElement)element).endPoint);
		}
		else if (style.labelSize == 1)
		{
			// Endpoints from the defining elements
			PGElement[] arg = element.algorithm.getInputs();
			setEndpoints(((FlatElement)arg[0]).coords, ((FlatElement)arg[1]).coords);
		}
				
		FlatElement geo = (FlatElement)element;
		visible = ((PGElement)geo).visible && (geo.enabled || port.showHidden);
		
		// Line coordinates of the element
		coefA = geo.coords.real1;
		coefB = geo.coords.real2;
		coefC = geo.coords.real3;
		
		// A point of the line is (-ac + t·b·D, -bc - t·a·D, a² + b²) with D = sqrt(a² + b² - c²).
		// After dividing by z it lies at distance 1 from the origin when t = ±1. Example: a = 1, b
		// = 0, c = -0.6 give D = 0.8, and t = 1 gives (0.6, -0.8).
		radiusSqSum = coefA*coefA + coefB*coefB;
		hasRoots = radiusSqSum - coefC*coefC >= 0;
		discriminantRoot = Math.sqrt(radiusSqSum - coefC*coefC);
		
		if (super.valid)
		{
			isFullCurve = true;
			
			// Brings both endpoints to the same z as the parametrization, so their x or y can be
			// solved directly for t.
			startVecA.rescaleZ(radiusSqSum);
			endVecB.rescaleZ(radiusSqSum);
			
			// Parameterize by x or y depending on which axis has larger coefficient
			if (coefA * coefA > coefB * coefB)
			{
				tMin = (startVecA.real2 + coefB * coefC) / (-coefA * discriminantRoot);
				tMax = (endVecB.real2 + coefB * coefC) / (-coefA * discriminantRoot);
			}
			else
			{
				tMin = (startVecA.real1 + coefA * coefC) / (coefB * discriminantRoot);
				tMax = (endVecB.real1 + coefA * coefC) / (coefB * discriminantRoot);
			}
			
			// Ensure tMin < tMax
			if (tMax < tMin)
			{
				double temp = tMin;
				tMin = tMax;
				tMax = temp;
			}
			
			// Widens the range about its midpoint by the factor r = overlap/100 + 1. Example:
			// overlap 50 with [0, 0.4] gives r = 1.5, midpoint 0.2 and half-width 0.3, so the
			// range becomes [-0.1, 0.5].
			if (style.overlap > 0)
			{
				double relativeOverlap = style.overlap / 100.0 + 1.0;
				double tempMax = (tMax * (1.0 + relativeOverlap) + tMin * (1.0 - relativeOverlap)) / 2.0;
				tMin = (tMin * (1.0 + relativeOverlap) + tMax * (1.0 - relativeOverlap)) / 2.0;
				tMax = tempMax;
			}
			
			// Clamping to [-1, 1] keeps the widened range inside the disk.
			if (tMin < -1.0)
				tMin = -1.0;
			if (tMax > 1.0)
				tMax = 1.0;
			
			startPoint2.set(-coefA * coefC + tMin * coefB * discriminantRoot, -coefB * coefC - tMin * coefA * discriminantRoot, radiusSqSum);
			port.disk.toScreen(startPoint2, screenPoint);

			double screenX1 = screenPoint.getXCoord();
			double screenY1 = screenPoint.getYCoord();
			
			startPoint2.set(-coefA * coefC + tMax * coefB * discriminantRoot, -coefB * coefC - tMax * coefA * discriminantRoot, radiusSqSum);
			port.disk.toScreen(startPoint2, screenPoint);

			double dx = screenX1 - screenPoint.getXCoord();
			double dy = screenY1 - screenPoint.getYCoord();
			
			// Number of polygon segments depends on screen length
			int segments = (int)Math.max(Math.sqrt(dx * dx + dy * dy) / 4.0, 4.0);
			segments = Math.min(segments, xPoints.length - 1);
			double dt = (tMax - tMin) / segments;
			double t = tMin;
			
			// segments + 1 samples include both ends; t accumulates dt, so the last sample can
			// differ from tMax by rounding.
			for (int i = 0; i <= segments; i++)
			{
				startPoint2.set(-coefA * coefC + t * coefB * discriminantRoot, -coefB * coefC - t * coefA * discriminantRoot, radiusSqSum);
				port.disk.toScreen(startPoint2, screenPoint);

				xPoints[i] = (int)screenPoint.getXCoord();
				yPoints[i] = (int)screenPoint.getYCoord();
				t += dt;
			}
			pointCount3 = segments + 1;
			polylineCount = pointCount3;
			
			// Circle orthogonal to the disk boundary
			centerX =  -geo.coords.real1 / (geo.coords.real3);
			centerY =  -geo.coords.real2 / (geo.coords.real3);
			offsetNorm = centerX * centerX + centerY * centerY - 1.0;
			
			screenCenterX = centerX * port.disk.scale + port.disk.origin.x;
			screenCenterY = centerY * port.disk.scale + port.disk.origin.y;
			screenRadiusSq = offsetNorm * port.disk.scale * port.disk.scale;
		}
		else
		{
			// Default full parameter range
			tMin = -1f;
			tMax = 1f;
			
			// Circle orthogonal to the disk boundary, unless the line passes through the center
			if (geo.coords.real3 != 0.0)
			{
				isFullCurve = false;

				centerX =  -geo.coords.real1 / (geo.coords.real3);
				centerY =  -geo.coords.real2 / (geo.coords.real3);
				offsetNorm = centerX * centerX + centerY * centerY - 1.0;
				
				screenCenterX = centerX * port.disk.scale + port.disk.origin.x;
				screenCenterY = centerY * port.disk.scale + port.disk.origin.y;
				screenRadiusSq = offsetNorm * port.disk.scale * port.disk.scale;
			}
			
			// A threshold of 6e06 is a screen radius of about 2449 px; above it the oval is
			// replaced by 21 samples spaced dt = 0.1 across the chord.
			if (geo.coords.real3 == 0.0 || screenRadiusSq > 6e06)   // line through the center or a very large circle
			{
				// Draw as a polyline instead
				isFullCurve = true;
				
				double dt = (tMax - tMin) / 20.0;
				double t = tMin;
				
				for (int i = 0; i <= 20; i++)
				{
					startPoint2.set(-coefA * coefC + t * coefB * discriminantRoot, -coefB * coefC - t * coefA * discriminantRoot, radiusSqSum);
					port.disk.toScreen(startPoint2, screenPoint);

					xPoints[i] = (int)screenPoint.getXCoord();
					yPoints[i] = (int)screenPoint.getYCoord();
					t += dt;
				}
				pointCount3 = 21;
				polylineCount = 21;
			}
		}
		
		// Place the label along the curve
		if (style.labeled)
		{
			// labelRadius is the gap kept between curve and label box. parFactor is the stored
			// position along the curve, which dragTo writes as a fraction in [0, 1].
			state.setLine(geo.coords);
			labelRadius = state.typeA + style.lineSize;
			double parFactor = state.getPosition(super.valid);
			
			double coeffE = geo.coords.real3;
			// c = 0 is replaced by 1e-10 so the division gives a very distant pole instead of
			// infinity.
			if (coeffE == 0.0)
				coeffE = 1e-10;
			
			pointX = -geo.coords.real1 / coeffE;
			pointY = -geo.coords.real2 / coeffE;
			double pointRadiusSq = pointX * pointX + pointY * pointY - 1.0;
			
			double circleX = pointX * port.disk.scale + port.disk.origin.x;
			double circleY = pointY * port.disk.scale + port.disk.origin.y;
			pointX = circleX;
			pointY = circleY;
			double circleRadius = Math.sqrt(pointRadiusSq * port.disk.scale * port.disk.scale);
			pointRadius = circleRadius;
			
			startPoint2.set(-coefA * coefC + tMin * coefB * discriminantRoot, -coefB * coefC - tMin * coefA * discriminantRoot, radiusSqSum);
			endPoint2.set(-coefA * coefC + tMax * coefB * discriminantRoot, -coefB * coefC - tMax * coefA * discriminantRoot, radiusSqSum);
			
			// The sign of det(start, end, state.vector) picks the end the fraction is measured
			// from. Example: tMin = -1, tMax = 1 and parFactor 0.25 give tLabel = -0.5 when the
			// sign is negative and 0.5 otherwise.
			crossValue.setDeterminant(startPoint2, endPoint2, state.vector);
			double tLabel;

			if (crossValue.real < 0.0)
			{
				tLabel = (tMax - tMin) * parFactor + tMin;
				direction = -1;
			}
			else
			{
				tLabel = (tMin - tMax) * parFactor + tMax;
				direction = 1;
			}
			
			startPoint2.set(-coefA * coefC + tLabel * coefB * discriminantRoot, -coefB * coefC - tLabel * coefA * discriminantRoot, radiusSqSum);
			// labelPos now holds the curve point; anchor keeps that point while labelPos is moved
			// to the label box below.
			port.disk.toScreen(startPoint2, super.labelPos);
			
			super.anchor.copyFrom(super.labelPos);

			
			// Label point near the disk boundary
			int darg2 = ((labelPos.getXCoord() - port.disk.origin.x) * (labelPos.getXCoord() - port.disk.origin.x) + (labelPos.getYCoord() - port.disk.origin.y) * (labelPos.getYCoord() - port.disk.origin.y)) > port.disk.scale * port.disk.scale - 100 ? 1 : 0;		
			
			// darg2 is 1 when the squared screen distance from the disk origin exceeds scale² -
			// 100 (scale 200 puts the cut near 199.75 px). The disk boundary then replaces the
			// orthogonal circle as the circle the label moves away from.
			if (darg2 != 0)
			{
				circleX = port.disk.origin.x;
				circleY = port.disk.origin.y;
				circleRadius = port.disk.scale;
			}
			
			// Compute escape vector for label positioning
			double labelDX = labelPos.getXCoord() - circleX;
			double labelDY = labelPos.getYCoord() - circleY;
			double labelDist = Math.sqrt(labelDX * labelDX + labelDY * labelDY);
			double escapeX2 = labelDX / labelDist;
			double escapeY2 = labelDY / labelDist;
			
			if (geo != null && geo.name != null)
			{
				labelRadius = state.typeA + style.lineSize;
				// These hold the full text height and width; each use takes half with integer
				// division.
				int labelHalfH = Fonts.labelAscent + Fonts.labelDescent;
				int labelHalfW = Fonts.labelMetrics.stringWidth(geo.name);
				double bestDist = 0.0;
				
				// When flagA matches the sign test and the point is away from the rim, the label
				// goes inside. It moves along the escape direction until the box corner facing
				// that direction lies on the circle shrunk by labelRadius. An escape component of
				// exactly 0 matches no quadrant and leaves bestDist at 0.
				if (state.flagA == (state.vector.real3 > 0.0) && darg2 == 0)
				{
					double adjustedRadius = circleRadius - labelRadius;
					if (escapeX2 > 0.0 && escapeY2 > 0.0)
						bestDist = labelDistance(labelHalfW / 2, labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
					if (escapeX2 < 0.0 && escapeY2 < 0.0)
						bestDist = labelDistance(-labelHalfW / 2, -labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
					if (escapeX2 > 0.0 && escapeY2 < 0.0)
						bestDist = labelDistance(labelHalfW / 2, -labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
					if (escapeX2 < 0.0 && escapeY2 > 0.0)
						bestDist = labelDistance(-labelHalfW / 2, labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
				}
				else
				{
					// Outside case, with the circle enlarged by labelRadius. The four comparisons
					// build a code from bits 8, 4, 2 and 1. Corner codes move a box corner onto
					// the enlarged circle. Side codes move a box edge onto the tangent at the
					// circle's leftmost, rightmost, top or bottom point. Unlisted codes leave
					// bestDist at 0.
					double adjustedRadius = circleRadius + labelRadius;
					bestDist = 0.0;
					
					double cornerX = (adjustedRadius + labelHalfH / 2) * escapeX2;
					double cornerY = escapeY2 * labelHalfW / 2.0;
					double sideX = (adjustedRadius + labelHalfW / 2) * escapeY2;
					double sideY = escapeX2 * labelHalfH / 2.0;
					int cornerFlags = 0;
					
					if (cornerX > cornerY) cornerFlags += 8;
					if (cornerX > -cornerY) cornerFlags += 4;
					if (sideX > sideY) cornerFlags += 2;
					if (sideX > -sideY) cornerFlags += 1;
					
					switch (cornerFlags)
					{
						case 0:
							bestDist = labelDistance(labelHalfW / 2, labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
							break;
						case 2:
							// Right edge onto x = circleX - R: labelX + w/2 + s·escapeX2 = circleX
							// - R, solved for s.
							bestDist = (circleX - adjustedRadius - labelPos.getXCoord() - labelHalfW / 2) / escapeX2;
							break;
						case 3:
							bestDist = labelDistance(labelHalfW / 2, -labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
							break;
						case 7:
							// Top edge onto the tangent y = circleY + R.
							bestDist = (circleY + adjustedRadius - labelPos.getYCoord() + labelHalfH / 2) / escapeY2;
							break;
						case 8:
							// Bottom edge onto the tangent y = circleY - R.
							bestDist = (circleY - adjustedRadius - labelPos.getYCoord() - labelHalfH / 2) / escapeY2;
							break;
						case 12:
							bestDist = labelDistance(-labelHalfW / 2, labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
							break;
						case 13:
							// Left edge onto the tangent x = circleX + R.
							bestDist = (circleX + adjustedRadius - labelPos.getXCoord() + labelHalfW / 2) / escapeX2;
							break;
						case 15:
							bestDist = labelDistance(-labelHalfW / 2, -labelHalfH / 2, circleX, circleY, escapeX2, escapeY2, adjustedRadius);
							break;
					}
				}
				
				// Adjust label position to avoid overlapping the curve
				labelPos.setCoords(labelPos.getXCoord() - labelHalfW / 2 + bestDist * escapeX2, labelPos.getYCoord() + labelHalfH / 2 - Fonts.labelDescent + bestDist * escapeY2);
			}
		}
		// Reset on every update; only segment elements can set it again.
		showsLabel = false;
		if (geo instanceof SegmentElement)
			showsLabel = geo.isDefined();
	}

	/**
	 * Returns the shift s along the unit direction (dirX, dirY) that puts labelPos + offset on the
	 * circle of radius pointRadius around the centre. It is the larger root of s² + 2s(diff·dir) +
	 * |diff|² - R² = 0. Example: diff (3, 0), dir (1, 0) and R = 5 give -3 + sqrt(9 + 16) = 2. A
	 * negative square-root argument gives NaN.
	 */
	public double labelDistance(double offsetX, double offsetY, double centerX, double centerY, double dirX, double dirY, double pointRadius)
	{
		double diffX = labelPos.getXCoord() + offsetX - centerX;
		double diffY = labelPos.getYCoord() + offsetY - centerY;
		
		double dist = diffX * dirX + diffY * dirY;
		dist = -dist + Math.sqrt(dist * dist - (diffX * diffX + diffY * diffY - pointRadius * pointRadius));
		
		return dist;
	}
	
	/**
	 * Samples the curve in double precision.
	 */
	public void updateCurvePoints()
	{
		// Uses the same range as updateGeometry but takes 101 double samples for polygon drawing.
		// pointCount3 is shared, so whichever update ran last decides how many points are drawn
		// highlighted.
		xCurve = new double[101];
		// New arrays are made on each call; the polygon path of drawPolyCurve reads them up to
		// pointCount3.
		yCurve = new double[101];
		HyperbolicPort port = (HyperbolicPort)construction;
        super.valid = false;
		StyleProperties style = getStyle();
		
		// The same endpoint choices as updateGeometry, except that the labelSize 1 test comes
		// before the segment test here.
		if (style.labelSize == 2 && element.parents.size() > 1 && !(element instanceof SegmentElement))
		{
			findExtremePoints();
		}
		else if (style.labelSize == 1)
		{
			PGElement[] arg = element.algorithm.getInputs();
			setEndpoints(((FlatElement)arg[0]).coords, ((FlatElement)arg[1]).coords);
		}
		else if (element instanceof SegmentElement)
		{
			setEndpoints(((SegmentElement)element).startPoint, ((SegmentElement)element).endPoint);
		}
				
		FlatElement geo = (FlatElement)element;
		visible = ((PGElement)geo).visible && (geo.enabled || port.showHidden);

		// Coefficients are reloaded only on the two sampling paths; the oval path keeps coefA
		// through discriminantRoot from the last update.
		if (super.valid)
		{
			isFullCurve = true;
			
			coefA = geo.coords.real1;
			coefB = geo.coords.real2;
			coefC = geo.coords.real3;
			radiusSqSum = coefA * coefA + coefB * coefB;
			discriminantRoot = Math.sqrt(radiusSqSum - coefC * coefC);
			startVecA.rescaleZ(radiusSqSum);
			endVecB.rescaleZ(radiusSqSum);
			
			if (coefA * coefA > coefB * coefB)
			{
				tMin = (startVecA.real2 + coefB * coefC) / (-coefA * discriminantRoot);
				tMax = (endVecB.real2 + coefB * coefC) / (-coefA * discriminantRoot);
			}
			else
			{
				tMin = (startVecA.real1 + coefA * coefC) / (coefB * discriminantRoot);
				tMax = (endVecB.real1 + coefA * coefC) / (coefB * discriminantRoot);
			}
			
			if (tMax < tMin)
			{
				double temp = tMin;
				tMin = tMax;
				tMax = temp;
			}
			
			if (style.overlap > 0)
			{
				double relativeOverlap = style.overlap / 100.0 + 1.0;
				double tempMax = (tMax * (1.0 + relativeOverlap) + tMin * (1.0 - relativeOverlap)) / 2.0;
				tMin = (tMin * (1.0 + relativeOverlap) + tMax * (1.0 - relativeOverlap)) / 2.0;
				tMax = tempMax;
			}
			
			if (tMin < -1.0)
				tMin = -1.0;
			if (tMax > 1.0)
				tMax = 1.0;
			
			// Uses 100 steps and 101 samples, unlike the integer polyline, whose count follows the
			// screen length.
			double dt = (tMax - tMin) / 100.0;
			double t = tMin;
			
			for (int i = 0; i <= 100; i++)
			{
				startPoint2.set(-coefA * coefC + t * coefB * discriminantRoot, -coefB * coefC - t * coefA * discriminantRoot, radiusSqSum);
				port.disk.toScreen(startPoint2, screenPoint);

				xCurve[i] = screenPoint.getXCoord();
				yCurve[i] = screenPoint.getYCoord();
				t += dt;
			}
			pointCount3 = 101;
		}
		else
		{
			// The oval path leaves pointCount3 as it was.
			if (geo.coords.real3 != 0.0)
			{
				isFullCurve = false;
				
				centerX = -geo.coords.real1 / (geo.coords.real3);
				centerY = -geo.coords.real2 / (geo.coords.real3);
				offsetNorm = centerX * centerX + centerY * centerY - 1.0;
				
				screenCenterX = centerX * port.disk.scale + port.disk.origin.x;
				screenCenterY = centerY * port.disk.scale + port.disk.origin.y;
				screenRadiusSq = offsetNorm * port.disk.scale * port.disk.scale;
			}
			
			if (geo.coords.real3 == 0.0 || screenRadiusSq > 6e06)   // line through the center or a very large circle
			{
				isFullCurve = true;
				coefA = geo.coords.real1;
				coefB = geo.coords.real2;
				coefC = geo.coords.real3;
				radiusSqSum = coefA * coefA + coefB * coefB;
				discriminantRoot = Math.sqrt(radiusSqSum - coefC * coefC);
				
				// A fixed step of 0.1 from -1 reaches +1 after 20 steps, giving 21 samples; the
				// rest of the 101-entry arrays stay unused.
				double dt = 0.1;
				double t = -1.0;
				
				for (int i = 0; i <= 20; i++)
				{
					startPoint2.set(-coefA * coefC + t * coefB * discriminantRoot, -coefB * coefC - t * coefA * discriminantRoot, radiusSqSum);
					port.disk.toScreen(startPoint2, screenPoint);

					xCurve[i] = screenPoint.getXCoord();
					yCurve[i] = screenPoint.getYCoord();
					t += dt;
				}
				pointCount3 = 21;
			}
		}
	}
	
	/**
	 * Draws the curve once, either from the sampled points or as the oval when its squared radius
	 * is not negative. A pole inside the disk draws nothing, and the radius is truncated to whole
	 * pixels.
	 */
	private void drawSimple(Graphics g, boolean isPolygon)
	{
		if (isFullCurve)
		{
			drawPolyCurve(g, isPolygon);
		}
		else if (screenRadiusSq >= 0)
		{
			int radius = (int)Math.sqrt(screenRadiusSq);
			g.drawOval((int)(screenCenterX - radius), (int)(screenCenterY - radius), 2 * radius, 2 * radius);
		}
	}

	/**
	 * Draws copies shifted by offset pixels left, up, right and down. The translations add up to
	 * (-o, 0), (0, -o), (o, 0) and (0, o), and the last one returns to (0, 0), so g is left as it
	 * was found. The oval branch also redraws the unshifted oval; the sampled branch does not.
	 */
	private void drawRepeated(Graphics g, int offset, boolean isPolygon)
	{
		if (isFullCurve)
		{
			g.translate(-offset, 0);
			drawPolyCurve(g, isPolygon);
			
			g.translate(offset, -offset);
			drawPolyCurve(g, isPolygon);
			
			g.translate(offset, offset);
			drawPolyCurve(g, isPolygon);
			
			g.translate(-offset, offset);
			drawPolyCurve(g, isPolygon);
			
			g.translate(0, -offset);
		}
		else if (screenRadiusSq >= 0)
		{
			int radius = (int)Math.sqrt(screenRadiusSq);
			g.drawOval((int)(screenCenterX - radius), (int)(screenCenterY - radius), 2 * radius, 2 * radius);
			g.drawOval((int)(screenCenterX - radius) - offset, (int)(screenCenterY - radius), 2 * radius, 2 * radius);
			g.drawOval((int)(screenCenterX - radius) + offset, (int)(screenCenterY - radius), 2 * radius, 2 * radius);
			g.drawOval((int)(screenCenterX - radius), (int)(screenCenterY - radius) - offset, 2 * radius, 2 * radius);
			g.drawOval((int)(screenCenterX - radius), (int)(screenCenterY - radius) + offset, 2 * radius, 2 * radius);
		}
	}

	/**
	 * true picks the double samples and pointCount3 from updateCurvePoints; false picks the
	 * integer polyline and polylineCount from updateGeometry.
	 */
	private void drawPolyCurve(Graphics g, boolean isPolygon)
	{
		if (isPolygon)
			DrawUtil.drawPolygonValues(g, xCurve, yCurve, pointCount3);
		else
			g.drawPolyline(xPoints, yPoints, polylineCount);
	}

	public void drawNormal(Graphics2D g2)
	{
		drawAll(g2, false);
	}

	public void drawHighlighted(Graphics2D g2)
	{
		drawAll(g2, true);
	}

	/**
	 * Thickness is built from shifted copies. Weight 3 draws the faded colour at offsets 2, 1 and
	 * 0, and a selectable element first gets a highlight ring one pixel further out that the faded
	 * strokes partly cover. Weights above 3 are clamped; a weight below 1 matches no case, so only
	 * a segment's arrow heads are drawn.
	 */
	public void drawAll(Graphics2D g2, boolean isPolygon)
	{
		if (isAboveThreshold() || (isSelectable() && hasRoots))
		{
			int weight = getStyle().lineSize;

			if (weight > 3)
				weight = 3;
			Color faded = getFadedStrokeColor();
			
			Color highlight = getHighlightColor();
			switch (weight)
			{
			case 1:
				if (isSelectable())
				{
					g2.setColor(highlight);
					drawRepeated(g2, 1, isPolygon);
				}
				g2.setColor(faded);	
				drawSimple(g2, isPolygon);
				break;
			case 2:
				if (isSelectable())
				{
					g2.setColor(highlight);
					drawRepeated(g2, 2, isPolygon);
				}
				g2.setColor(faded);
				drawRepeated(g2, 1, isPolygon);
				drawSimple(g2, isPolygon);
				break;
			case 3:
				if (isSelectable())
				{
					g2.setColor(highlight);
					drawRepeated(g2, 3, isPolygon);
				}
				g2.setColor(faded);
				drawRepeated(g2, 2, isPolygon);
				drawRepeated(g2, 1, isPolygon);
				drawSimple(g2, isPolygon);
				break;
			}
			if (element instanceof SegmentElement)
				drawArrowHeads(g2, faded);
		}
	}

	/**
	 * Converts the pointer to world coordinates and solves for t with the same formula as
	 * updateGeometry. It reports whether t lies strictly inside (tMin, tMax), using the
	 * coefficients cached by the last update.
	 */
	private boolean isOnCurveSide(int screenX, int screenY)
	{
		construction.transform.toWorld(screenX, screenY, workPoint);
		workPoint.rescaleZ(radiusSqSum);
		double param;

		if (coefA * coefA > coefB * coefB)
		{
			param = (workPoint.real2 + coefB * coefC) / (-coefA * discriminantRoot);
		}
		else
		{
			param = (workPoint.real1 + coefA * coefC) / (coefB * discriminantRoot);
		}

		return param > tMin && param < tMax;
	}

	private final Vec probeStart = new Vec();
	private final Vec probeEnd = new Vec();
	private final Complex probeCrossA = new Complex();
	private final Complex probeCrossB = new Complex();

	/**
	 * Two 12-pixel probes, horizontal then vertical, are centred on the pointer. The line's dot
	 * products with a probe's ends have a negative product only when the ends lie on opposite
	 * sides, so the line crosses the probe. For a valid range the pointer's parameter must also
	 * fall inside it, and an element that is not visible does not hit.
	 */
	public boolean hitTest(int screenX, int screenY)
	{
		if (!isAboveThreshold())
		{
			return false;
		}
		else if (super.valid && !isOnCurveSide(screenX, screenY))
		{
			return false;
		}
		
		construction.transform.toWorld(screenX - 6, screenY, probeStart);
		construction.transform.toWorld(screenX + 6, screenY, probeEnd);
		probeCrossA.setDot(((PGLine)element).coords, probeStart);
		probeCrossB.setDot(((PGLine)element).coords, probeEnd);
		probeCrossA.multiply(probeCrossB);
		
		if (probeCrossA.real < 0.0 && visible)
		{
			return true;
		}
		
		construction.transform.toWorld(screenX, screenY + 6, probeStart);
		construction.transform.toWorld(screenX, screenY - 6, probeEnd);
		probeCrossA.setDot(((PGLine)element).coords, probeStart);
		probeCrossB.setDot(((PGLine)element).coords, probeEnd);
		probeCrossA.multiply(probeCrossB);
		
		if (probeCrossA.real < 0.0 && visible)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * The hit box starts at labelPos, the text origin, with 5 px slack: x in (labelX - 5, labelX +
	 * width + 5) and y in (labelY - ascent - 5, labelY + descent + 5), checked only when the style
	 * shows labels.
	 */
	public boolean hitLabel(int screenX, int screenY)
	{
		int labelX = (int)labelPos.getXCoord();
		int labelY = (int)labelPos.getYCoord();
		int width = Fonts.labelMetrics.stringWidth(element.name);
		
		return (getStyle().labeled && labelX - screenX < 5 && screenX - labelX < width + 5
			&& (screenY - labelY < Fonts.labelDescent + 5 && labelY - screenY < Fonts.labelAscent + 5));
	}

	/**
	 * Projects the pointer radially onto the label circle (pointX, pointY, pointRadius), converts
	 * the result to world coordinates and solves for t. It maps t to a fraction that is 0 at tMax
	 * and 1 at tMin, mirrored when direction is -1, which inverts the tLabel formula. Example:
	 * range [-1, 1] and t = 0.5 give 0.25, or 0.75 with direction -1.
	 */
	public double parameterAt(double screenX, double screenY)
	{
		double dx = screenX - pointX;
		double dy = screenY - pointY;
		double norm = Math.sqrt(dx * dx + dy * dy);
		dx /= norm;
		dy /= norm;
		screenX = pointX + dx * pointRadius;
		screenY = pointY + dy * pointRadius;
		construction.transform.toWorld((int)screenX, (int)screenY, workPoint);
		workPoint.rescaleZ(radiusSqSum);
		double param;
		
		if (coefA * coefA > coefB * coefB)
		{
			param = (workPoint.real2 + coefB * coefC) / (-coefA * discriminantRoot);
		}
		else
		{
			param = (workPoint.real1 + coefA * coefC) / (coefB * discriminantRoot);
		}
		
		param = (tMax - param) / (tMax - tMin);
		
		if (direction == -1)
			param = 1.0 - param;
		
		// Compared with radiusSqSum², the squared rescaled z, a squared ratio above 0.9995 puts
		// the point within about 0.99975 of the disk radius. Such points snap to the nearer end, 0
		// or 1.
		if (workPoint.real1 * workPoint.real1 + workPoint.real2 * workPoint.real2 > 0.9995 * radiusSqSum * radiusSqSum)
			param = param < 0.5 ? 0.0 : 1.0;
		
		return param;
	}

	/**
	 * Added to the dragged fraction before clamping; startDrag sets it to 0.
	 */
	public double labelOffset;

	/**
	 * Stores the clamped fraction, then sets flagA from the pointer's side of state.vector.
	 * startDrag negates lastCross when flagA is already set, so flagA keeps its value while the
	 * pointer stays on the grab side and flips once it crosses.
	 */
	public void dragTo(int screenX, int screenY)
	{
		double param = parameterAt(screenX, screenY);
		param += labelOffset;
		if (param > 1.0)
			param = 1.0;
		else if (param < 0.0)
			param = 0.0;
		state.setPosition(param, super.valid);
		construction.transform.toWorld(screenX, screenY, workPoint);
		crossValue.setDot(workPoint, state.vector);
		state.flagA = lastCross * crossValue.real < 0.0;
	}

	/**
	 * Side reference recorded by startDrag; dragTo compares each new dot product against it.
	 */
	public double lastCross;

	public void startDrag(int screenX, int screenY)
	{
		// Has to run before dragTo in a drag, because it resets the offset and records the grab
		// side.
		labelOffset = 0.0;
		construction.transform.toWorld(screenX, screenY, workPoint);
		
		crossValue.setDot(workPoint, state.vector);
		lastCross = crossValue.real;
		if (state.flagA)
			lastCross *= -1.0;
	}

	/**
	 * Recomputes only the updateGeometry data; the double samples from updateCurvePoints are left
	 * as they were.
	 */
	public void refresh()
	{
		updateGeometry();
	}

	/**
	 * Plain drawing uses the integer polyline.
	 */
	public void draw(Graphics2D g2)
	{
		drawNormal(g2);
	}

	/** The label is hit (the label tools pick it). */
	public boolean isHit(int screenX, int screenY)
	{
		return hitLabel(screenX, screenY);
	}

	/** Grabbing the label: remembers the side of the line the pointer is on. */
	public void onMouseDragged(int screenX, int screenY)
	{
		startDrag(screenX, screenY);
	}

	/** Moving the label along the curve to the pointer. */
	public void onMousePressed(int screenX, int screenY)
	{
		dragTo(screenX, screenY);
	}
}
