/*
 * Traces a locus into screen coordinates and draws it, either as polylines or as interpolated
 * dots, or as snapshots of the tracer element. refresh picks the path from the render-loci flag
 * and the draw mode. computePoints steps the locus, converts each position with stepToward, tunes
 * the step with adaptStep and stores points with addPoint. bufferIndex2 is the write cursor and
 * pointCount the number drawn. For segment movers the curve is traced in both directions, with a
 * (10000, 10000) sentinel between runs. Construction.skipCheck blocks nested recomputation while a
 * trace runs.
 */
package app.geometry;

import app.ui.StyleProperties;

import app.ui.Preferences;

import app.ui.Vector2D;

import app.ui.Construction;
import app.ui.DrawContext;
import app.ui.GeometryModel;
import app.ui.DrawableElement;
import app.ui.SegmentElement;
import app.ui.TracedLocus;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Displays generic loci of substeps containing other dependend objects in the
 * list arrays x/yCoords. The geometric program elements to display are stored
 * in the list field children. These are refreshed at each locus computation
 * step.
 */
public abstract class GenericLocus extends DrawableElement {	
    private static final Logger log = Logger
            .getLogger("de.telnetec.ports.GenericLocus");

	/**
	 * Screen coordinates of traced points, written by addPoint at bufferIndex2; the slot at
	 * pointCount may hold a 10000 sentinel that drawCurve reads as the successor of the last
	 * point.
	 */
	public double[] xCoords;
	public double[] yCoords;
	public int[] xPixels;
	public int[] yPixels;
	/**
	 * Scratch arrays in which drawCurve collects one polyline run; xPixels and yPixels hold the
	 * same run truncated to int.
	 */
	public double[] xBuffer;
	public double[] ybuffer;

	/**
	 * Snapshots made by addChild during computeFast, indexed like the coordinate arrays; a slot
	 * stays null until first filled and is reused on later traces.
	 */
	public DrawableElement[] children;

	public int pointCount;
	public int bufferIndex2;

	public Locus locus;

	public Vector2D prevPoint;

	public Vec tmpA = new Vec();

	public Vec tmpB = new Vec();

	public Vec position = new Vec();

	public Vector2D farPoint;

	public Vector2D prevPos;

	public Vector2D curPos;

	public Vector2D nextPos;

	public int width;

	public int height;

	public int halfWidth;

	public int halfHeight;

	/**
	 * Signed: a negative step traces in the opposite direction, as the second run of
	 * computeEndpoints and computeCurve does.
	 */
	public double step;

	public double maxRadiusSq;

	public double maxDist;

	/**
	 * Nonzero results from traceStep (status) or from the two probe steps in stepToward (statusA,
	 * statusB); any nonzero value ends the computePoints loop.
	 */
	public int status;

	public int statusA;

	public int statusB;

	public boolean updating;

	public boolean suspended;

	public boolean highPrecision;

	public double curveLimit;

	public double nearThreshold;

	public double farThreshold;

	public double scaleFactor;

	public double growFactor;

	public double shrinkFactor;

	/**
	 * Base step that updateCoarse and updateFine rescale from the point count; adaptStep also caps
	 * step at a quarter of it.
	 */
	public double stepSize;

	public int maxDistance;

	private boolean hasGraphics;

    public PGElement element2;

    public DrawableElement drawer;

	public GenericLocus(PGElement element, DrawContext port) {
		super(element, port);

		hasGraphics = false;
		updating = false;
		suspended = false;
		highPrecision = false;
		stepSize = 0.02;
		pointCount = 0;
		prevPoint = new Vector2D();
		farPoint = new Vector2D();
		prevPos = new Vector2D();
		curPos = new Vector2D();
		nextPos = new Vector2D();
		// Every buffer has 1000 slots; addPoint stops at 997 so sentinel writes and drawCurve's
		// read one past pointCount stay in bounds.
		xCoords = new double[1000];
		yCoords = new double[1000];
		xPixels = new int[1000];
		yPixels = new int[1000];
		xBuffer = new double[1000];
		ybuffer = new double[1000];
		children = new DrawableElement[1000];

		locus = (Locus) super.element.algorithm;
        // The tracer element gets its own drawable so computeFast can refresh it at each step and
        // addChild can snapshot it.
        element2 = ((Locus) element.algorithm).tracer;
        drawer = this.construction.createDrawable(element2);
	}

	public int getLayer() {
		return 1;
	}

	/**
	 * Checks whether we need to recompute the locus image
	 */
	public void onPostDraw() {
		// Construction.skipCheck blocks nested recomputation; the curve is traced again only when
		// the locus serial changed or the element updates during animation.
		if (!Construction.skipCheck && (Construction.lastLocus != locus.serial || ((TracedLocus) super.element)
						.isUpdateInAnim())) {
                Construction.skipCheck = true;
                suspended = false;
				// true selects configureFine and up to 5000 steps of 0.0001 per run instead of 990
				// of 0.001.
				computeCurve(true);
                Construction.skipCheck = false;
		}
	}

	public void drawChildren(Graphics2D g) {
		for (int i = 0; i < pointCount; i++) {
			DrawableElement child = children[i];

			if (child != null)
				child.draw(g);
		}
	}

    /**
     * Same as draw except highlight is true, so drawCurve passes the double buffers to
     * drawPolyline instead of the truncated int pixels.
     */
    public void drawStroke(Graphics2D g) {
		if (!isAboveThreshold())
			return;

		if (((TracedLocus) super.element).isRenderLoci()) {
			drawChildren(g);
		} else {
			Color e;
			if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
				log.debug("lcft");
				e = ((Locus) super.element.algorithm).tracerColor.resolve(getStyle(), construction.getConstruction());
			} else {
				e = getFadedStrokeColor();
			}

			drawCurve(g, 1, 0, 0, getHighlightColor(), e, true);
		}

	}

	public void draw(Graphics2D g) {
		if (!isAboveThreshold())
			return;

		if (((TracedLocus) super.element).isRenderLoci()) {
			drawChildren(g);
		} else {
			Color e;
			if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
				log.debug("lcft");
				e = ((Locus) super.element.algorithm).tracerColor.resolve(getStyle(), construction.getConstruction());
			} else {
				e = getFadedStrokeColor();
			}

			drawCurve(g, 1, 0, 0, getHighlightColor(), e, false);
		}
	}

	public void drawCurve(Graphics2D g, int scale, int dx, int dy,
                          Color col, Color paint, boolean highlight) {

		int c = 0;
		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;

		// Any segment whose squared length exceeds this is treated as a gap; maxSegmentSq gives
		// 1000000, so a jump longer than 1000 pixels.
		maxDistance = maxSegmentSq();

		// The polyline path needs more than 3 points and an unsuspended locus; refresh sets
		// suspended in render-loci mode and draw mode 1, which then uses the dot view below.
		if (!suspended && pointCount > 3) {
			c = 0;

			// x2 is seeded with point 0; each pass stores x2, then loads point i+1, so the last
			// pass reads index pointCount only for its gap test.
			x2 = xCoords[0] * scale + dx;
			y2 = yCoords[0] * scale + dy;
			for (int i = 0; i < pointCount; i++) {
                x1 = x2;
                y1 = y2;
				xBuffer[c] = x2;
                xPixels[c] = (int) x2;
				ybuffer[c] = y2;
                yPixels[c] = (int) y2;
                c++;
                x2 = xCoords[i + 1] * scale + dx;
				y2 = yCoords[i + 1] * scale + dy;
                // a gap in the curve: flush the collected polyline
                if (!isOnScreen(x1, y1, x2, y2)) {
                    if (highlight)
                        drawPolyline(g, col, paint, xBuffer, ybuffer, c, super.element.appearance
                                .lineSize);
                    else
                        drawPolyline(g, col, paint, xPixels, yPixels, c, super.element
                                .appearance.lineSize);
                    c = 0;
				}
			}
			if (highlight)
				drawPolyline(g, col, paint, xBuffer, ybuffer, c, super.element.appearance
						.lineSize);
			else
				drawPolyline(g, col, paint, xPixels, yPixels, c, super.element
						.appearance.lineSize);
			return;
		}

		// Movable loci get an extra 6-pixel ring in the highlight color under each point.
		if (isMovable()) {
			g.setColor(col);
			c = 0;
			while (c < pointCount) {
				int xCoord = (int) xCoords[c];
				int yCoord = (int) yCoords[c];
				g.drawOval(xCoord * scale + dx - 3, yCoord * scale + dy - 3, 6,
						6);
				c++;
			}
		}
		
		g.setColor(paint);
		c = 0;
		while (c < pointCount) {
			int xCoord = (int) xCoords[c];
			int yCoord = (int) yCoords[c];
			g.drawOval(xCoord * scale + dx - 2, yCoord * scale + dy - 2, 4, 4);
			// Draws between points c-2 and c-1 using c-3..c as support, wrapping modulo
			// pointCount; with pointCount 10 and c 0 the indices are 7, 8, 9, 0.
			drawBezier(xCoords[(c + pointCount - 3) % pointCount] * scale + dx,
					yCoords[(c + pointCount - 3) % pointCount] * scale + dy,
					xCoords[(c + pointCount - 2) % pointCount] * scale + dx,
					yCoords[(c + pointCount - 2) % pointCount] * scale + dy,
					xCoords[(c + pointCount - 1) % pointCount] * scale + dx,
					yCoords[(c + pointCount - 1) % pointCount] * scale + dy,
					xCoords[(c + pointCount - 0) % pointCount] * scale + dx,
					yCoords[(c + pointCount - 0) % pointCount] * scale + dy, g);
			c++;
		}
	}

	/**
	 * Evaluates the cubic Lagrange polynomial through four points placed at parameters 0, 1, 2 and
	 * 3, for a from 1 up to below 2 in steps of 0.1. It plots each value as a one-pixel dot,
	 * covering the span from the second point toward the third. At a = 1 only ss2 and ss6 are
	 * nonzero, giving s3·1·(−1)·(−2)/2 = s3, which is exactly the second point.
	 */
	public void drawBezier(double s1, double s2, double s3, double s4,
			double s5, double s6, double s7, double s8, Graphics g) {
		for (double a = 1; a < 2; a += 0.1) {
			double b, bm1, bm2, bm3;
			b = a;
			bm1 = a - 1;
			bm2 = a - 2;
			bm3 = a - 3;


			double ss1, ss2, ss3, ss4, ss5, ss6, ss7, ss8;
			ss1 = s1 * bm1 * bm2 * bm3 / (-6.0);
			ss2 = s3 * b * bm2 * bm3 / (2.0);
			ss3 = s5 * b * bm1 * bm3 / (-2.0);
			ss4 = s7 * b * bm1 * bm2 / (6.0);
			ss5 = s2 * bm1 * bm2 * bm3 / (-6.0);
			ss6 = s4 * b * bm2 * bm3 / (2.0);
			ss7 = s6 * b * bm1 * bm3 / (-2.0);
			ss8 = s8 * b * bm1 * bm2 / (6.0);

			double sx = ss1 + ss2 + ss3 + ss4;
			double sy = ss5 + ss6 + ss7 + ss8;
			g.drawLine((int) sx, (int) sy, (int) sx, (int) sy);
		}
	}

	public int maxSegmentSq() {
		return 1000000;
	}

	/**
	 * Also returns false when the segment spans the whole width or height, for example x running
	 * from −5 to width + 5.
	 */
	private boolean isOnScreen(double x1, double y1, double x2, double y2) {
		if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > maxDistance)
			return false;

		if (x1 > x2) {
			double dummy = x1;
			x1 = x2;
			x2 = dummy;
		}
		if (y1 > y2) {
			double dummy = y1;
			y1 = y2;
			y2 = dummy;
		}

		if ((x1 < 0 && x2 > construction.getWidth())
				|| (y1 < 0 && y2 > construction.getHeight()))
			return false;

		return true;
	}

	/**
	 * Skips slots below pointCount that addChild has not filled yet.
	 */
	public boolean hitChildren(int x, int y) {
		for (int i = 0; i < pointCount; i++) {
			if (children[i] != null && children[i].hitTest(x, y))
				return true;
		}
		return false;
	}

	public boolean hitTest(int x, int y) {
		return hitTestAt(x, y);
	}

	/**
	 * In curve mode a hit needs the squared distance to the segment's line below 36 (6 pixels) and
	 * the point inside the segment's box grown by 6. Example: segment (0,0)–(10,0) and click (5,3)
	 * give a = 30, lenSq = 100 and distSq = 9, so it is a hit. Segments of length 0, or whose
	 * squared length is not below maxSegmentSq, such as sentinel jumps, are skipped.
	 */
	public boolean hitTestAt(int x, int y) {
		if (((TracedLocus) super.element).isRenderLoci()) {
			return hitChildren(x, y);
		} else {
			int maxSeg = maxSegmentSq();
			for (int i = 0; i < pointCount - 1; i++) {
				int x1 = (int) xCoords[i];
				int y1 = (int) yCoords[i];
				int x2 = (int) xCoords[i + 1];
				int y2 = (int) yCoords[i + 1];

				long dx = x2 - x1;
				long dy = y2 - y1;
				long lenSq = dx * dx + dy * dy;
				if (lenSq != 0 && lenSq < maxSeg) {
					int a = x1 * y2 - x2 * y1 + x2 * y - x * y2 + x * y1 - x1
							* y;
					long distSq = ((long) a * a) / (lenSq);
					if (distSq < 36) {
						if (!(x > (x1 < x2 ? (double) x1 : x2) - 6.0
								&& x < (x1 < x2 ? (double) x2 : x1) + 6.0
								&& y > (y1 < y2 ? (double) y1 : y2) - 6.0
								&& y < (y1 < y2 ? (double) y2 : y1) + 6.0)) {
							continue;
						} else {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Traces at most n steps from the locus start, appending points after bufferIndex2 so a second
	 * call with a negated step continues the same buffers.
	 */
	public void computePoints(int n) {
		width = construction.getWidth();
		height = construction.getHeight();
		halfWidth = construction.getWidth() / 2;
		halfHeight = construction.getHeight() / 2;
		maxRadiusSq = halfWidth * halfWidth + halfHeight * halfHeight;
		maxDist = maxRadiusSq;
		int c = 0;
		farPoint.setCoords(10000, 10000);
		visible = super.element.visible
				&& (super.element.enabled || construction.autoRepaint);
		// A start result of 1 leaves the locus invisible and skips tracing; restore still runs at
		// the end.
		visible = visible && locus.start(position) != 1;
		if (visible) {
			Graphics activeGraphics = null;

			if (hasGraphics) {
				construction.getGraphics();
				if (!suspended)
					Construction.debugGraphics = activeGraphics;
			}

			// Two points are stored before the loop so adaptStep has prevPos, curPos and nextPos
			// for its bend test on the first pass.
			stepToward(prevPos, step);
			addPoint(prevPos);

			locus.traceStep(step, position);

			stepToward(curPos, step);
			addPoint(curPos);

			status = 0;
			statusA = 0;
			statusB = 0;
			while (status == 0 && statusA == 0 && statusB == 0 && c < n) {
				if (activeGraphics != null && !suspended) {
					Construction.debugX = c;
					activeGraphics.setColor(java.awt.Color.blue);
					activeGraphics.drawLine(c, 0, c, 5);
				}

				// Statuses are reset to 0 just before the loop, so it stops on the first nonzero
				// status from traceStep or stepToward, or after n steps.
				status = locus.traceStep(step, position);

				stepToward(nextPos, step);
				if (!suspended)
					adaptStep();
				addPoint(nextPos);

				// Slides the three-point window forward for the next bend test.
				prevPos.assign(curPos);
				curPos.assign(nextPos);
				c++;
			}

			pointCount = Math.min(bufferIndex2, 1000);

			if (activeGraphics != null && !suspended) {
				activeGraphics.setColor(construction.palette.getBlack());
				activeGraphics.fillRect(0, 0, width, 6);
				activeGraphics.dispose();
			}
		}
		Construction.debugGraphics = null;
		locus.restore();
	}

	/**
	 * Moves the locus up to maxSteps times, adding a tracer snapshot after each move; it stops
	 * when moveStep returns nonzero.
	 */
	public void computeFast(int maxSteps) {
		visible = super.element.visible
				&& (super.element.enabled || construction.autoRepaint);
		visible = visible && locus.startConstruction() != 1;
		if (visible) {
			status = 0;
			for (int c = 0; status == 0 && c < maxSteps; c++) {
				status = locus.moveStep(step);
				drawer.refresh();
				addChild();
			}
			pointCount = Math.min(bufferIndex2, 1000);
		}
		locus.restore();
	}

	public void reset() {
	}

	public boolean pending = false;

	public Vector items = new Vector<>();

	public void refresh() {
		boolean renderLoci = false;
		if (super.element != null)
			renderLoci = ((TracedLocus) super.element).isRenderLoci();
		
		if (renderLoci) {
			suspended = true;
			if (!Construction.skipCheck) {
                Construction.skipCheck = true;
				updateFine();
                Construction.skipCheck = false;
			}
		} else {
			// Mode 0 traces the full curve only when the locus serial changed or the element
			// updates during animation. Mode 1 always runs a coarse trace, and mode 3 calls reset.
			// Other modes leave the buffers as they are.
			switch (construction.drawMode.mode) {
			case 0:
				if (!Construction.skipCheck && (Construction.lastLocus != locus.serial || ((TracedLocus) super.element)
                        .isUpdateInAnim())) {
                    Construction.skipCheck = true;
                    suspended = false;
					computeCurve(false);
                    Construction.skipCheck = false;
				}
				break;
			case 1:
				suspended = true;
				if (!Construction.skipCheck) {
                    Construction.skipCheck = true;
                    updateCoarse();
                    Construction.skipCheck = false;
				}
				break;
			case 3:
				suspended = false;
				reset();
				break;
			}
		}
	}

	/**
	 * Forwarded only in draw mode 0; other modes ignore the request.
	 */
	public void setBufferIndex(int n) {
		if (construction.drawMode.mode == 0)
			super.setBufferIndex(n);
	}

	/**
	 * Traces 990 steps of 0.02 each way, with a sentinel between runs so drawCurve breaks the line
	 * there; the trailing sentinel is written but not counted in pointCount.
	 */
	private void computeEndpoints() {
		pointCount = 0;
		bufferIndex2 = 0;
		step = 0.02;
		computePoints(990);
		xCoords[bufferIndex2] = 10000;
		yCoords[bufferIndex2] = 10000;
		bufferIndex2++;
		step = -0.02;
		computePoints(990);
		xCoords[bufferIndex2] = 10000;
		yCoords[bufferIndex2] = 10000;
	}

	private void computeEndpointsFast() {
		pointCount = 0;
		bufferIndex2 = 0;
		step = stepSize;
		computeFast(990);
		step = -stepSize;
		computeFast(990);
		if (visible) {
			// Rescales stepSize by points drawn over wanted samples; with 400 snapshots and a
			// sample count of 200, stepSize doubles for the next trace.
			double bl = (double) pointCount / ((TracedLocus) super.element).getSampleCount();
			stepSize *= bl;
		}
	}

	public void updateCoarse() {
		configureCoarse();

		if (locus.mover instanceof SegmentElement) {
			computeEndpoints();
			return;
		}

		pointCount = 0;
		bufferIndex2 = 0;
		step = stepSize;
		computePoints(990);
		if (visible) {
			double bl = (double) pointCount / ((TracedLocus) super.element).getSampleCount();
			stepSize *= bl;
		}
	}

	public void updateFine() {
		configureCoarse();

		if (locus.mover instanceof SegmentElement) {
			computeEndpointsFast();
			return;
		}

		pointCount = 0;
		bufferIndex2 = 0;
		step = stepSize;
		computeFast(990);
		if (visible) {
			// A dead band of ±5 avoids oscillation; with a sample count of 100, 94 snapshots
			// divide stepSize by 1.2, while 95 to 105 leave it unchanged.
			if (pointCount < ((TracedLocus) super.element).getSampleCount() - 5)
				stepSize /= 1.2;
			if (pointCount > ((TracedLocus) super.element).getSampleCount() + 5)
				stepSize *= 1.2;
		}
	}

	/**
	 * Segment movers are traced in both directions around a sentinel; other movers are traced one
	 * way. For those, the count drops the last stored point, so that point is read only as the
	 * successor in drawCurve's final gap test.
	 */
	public void computeCurve(boolean a) {
		if (a)
			configureFine();
		else
			configureCoarse();

		pointCount = 0;
		bufferIndex2 = 0;
		step = a ? 0.0001 : 0.001;

		computePoints(a ? 5000 : 990);

		if (locus.mover instanceof SegmentElement) {
			// The sentinel goes into both the double and the int arrays, because drawCurve copies
			// from the doubles while other callers may read the pixels.
			xPixels[bufferIndex2] = (int) (xCoords[bufferIndex2] = 10000);
			yPixels[bufferIndex2] = (int) (yCoords[bufferIndex2] = 10000);
			bufferIndex2++;

			step = a ? -0.0001 : -0.001;
			computePoints(a ? 5000 : 990);
			xPixels[bufferIndex2] = (int) (xCoords[bufferIndex2] = 10000);
			yPixels[bufferIndex2] = (int) (yCoords[bufferIndex2] = 10000);
		} else {
			bufferIndex2--;
			pointCount--;
		}
	}

	public Vec tmpC = new Vec();

	/**
	 * Resets statusA and statusB on every call, so the computePoints loop sees only this call's
	 * results. It converts position to screen coordinates into a after the optional Evolute and
	 * high-precision adjustments.
	 */
	public void stepToward(Vector2D a, double b) {
		statusA = 0;
		statusB = 0;

		if (super.element.algorithm instanceof Evolute) {
			statusA = locus.traceStep(0.000001, tmpB);
			statusB = locus.traceStep(0.000001, tmpA);

			locus.traceStep(b / 100, tmpB);
			GeometryModel.EUCLIDEAN.crossRatio(position, tmpB, tmpA, tmpC);
			position.assign(tmpC);
		}
		if (highPrecision) {
			statusA = locus.traceStep(0.000001, tmpB);
			position.add(tmpB);
		}

		construction.transform.toScreen(position, a);

	}

	/**
	 * Points past index 996 are dropped silently, which leaves slack for sentinels.
	 */
	public void addPoint(Vector2D h) {
		if (bufferIndex2 < 1000 - 3) {
			xCoords[bufferIndex2] = h.getXCoord();
			yCoords[bufferIndex2] = h.getYCoord();
			bufferIndex2++;
		}
	}

	/**
	 * Each slot's snapshot is created once and later only restyled and refreshed. With
	 * followTracer the tracer's style is used, but visibility, point size and line size come from
	 * the locus. Otherwise the locus style is copied.
	 */
	public void addChild() {
		if (bufferIndex2 >= children.length)
			return;
		if (children[bufferIndex2] == null) {
			children[bufferIndex2] = drawer
					.createSnapshot();
            children[bufferIndex2].setStyle(new StyleProperties());

		}
		if (((TracedLocus) super.element).followTracer) {
			((TracedLocus)super.element).coordSystem.setMode(2);
			children[bufferIndex2].getStyle().copyFrom(element2.getAppearance());
			children[bufferIndex2].getStyle().setVisibility(
					super.element.getAppearance().getVisibility());
			children[bufferIndex2].getStyle().setPointSize(
					super.element.getAppearance().getPointSize());
			children[bufferIndex2].getStyle().setLineSize(
					super.element.getAppearance().getLineSize());
		} else {
			children[bufferIndex2].getStyle().copyFrom(super.element.getAppearance());
		}
		children[bufferIndex2].setShadowElement(super.element);
		children[bufferIndex2].dirty = true;
		children[bufferIndex2].refresh();

		bufferIndex2++;
	}
	/**
	 * Coarse limits for adaptStep; configureFine uses far smaller thresholds, so fine traces
	 * shrink the step at much gentler bends.
	 */
	public void configureCoarse() {
		if (highPrecision) {
			curveLimit = 100;
			nearThreshold = 1;
			farThreshold = 0.1;
			scaleFactor = 10;
			growFactor = 1.5;
			shrinkFactor = 4;
		} else {
			curveLimit = 100;
			nearThreshold = 10;
			farThreshold = 1;
			scaleFactor = 10;
			growFactor = 1.7;
			shrinkFactor = 3.7;
		}
	}

	public void configureFine() {
		if (highPrecision) {
			curveLimit = 10;
			nearThreshold = 0.01;
			farThreshold = 0.001;
			scaleFactor = 10;
			growFactor = 1.5;
			shrinkFactor = 4;
		} else {
			curveLimit = 10;
			nearThreshold = 0.01;
			farThreshold = 0.001;
			scaleFactor = 10;
			growFactor = 1.5;
			shrinkFactor = 4;
		}
	}

	public void adaptStep() {
		// Steps are adapted only while nextPos lies within 150 pixels of the view; off-screen
		// parts keep their step.
		if (nextPos.getXCoord() > -150.0 && nextPos.getXCoord() < width + 150
				&& nextPos.getYCoord() > -150.0
				&& nextPos.getYCoord() < height + 150) {
			// squared doubled area of the triangle prevPos, curPos, nextPos
			double testA = curPos.getXCoord() * nextPos.getYCoord()
					+ nextPos.getXCoord() * prevPos.getYCoord()
					+ prevPos.getXCoord() * curPos.getYCoord()
					- curPos.getYCoord() * nextPos.getXCoord()
					- nextPos.getYCoord() * prevPos.getXCoord()
					- prevPos.getYCoord() * curPos.getXCoord();
			testA *= testA;
			if (testA > curveLimit) {
			}

			// Coarse, without high precision: testA 0.5 is below 1, so step × 1.7; testA 20 is
			// above 10, so step ÷ 3.7; testA 5 leaves step unchanged.
			if (testA < farThreshold)
				step *= growFactor;
			else if (testA > nearThreshold) {
				step /= shrinkFactor;
			}
		}
		if (Construction.counter > 100) {
			step *= 2;
		}
		// Unless stepCount exceeds 100, the step's size never exceeds a quarter of stepSize.
		if (Math.abs(step) > stepSize / 4 && Construction.counter <= 100)
			step = Math.signum(step) * stepSize / 4;
	}


}
