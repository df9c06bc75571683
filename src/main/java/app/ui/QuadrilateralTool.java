/*
 * Builds up to four segments from picked points and previews each segment in the view. A press
 * that picks exactly one point calls addPoint, which either starts a segment or closes the open
 * one. mouseClicked moves the open segment's end to the pointer. Segment i runs from
 * anchorPoints[i] to pointList2[i], and setView rebuilds its view whenever the event's view
 * changes. Once completedPoints reaches getRequiredPoints, the subclass's completeShape runs.
 */
package app.ui;

import app.geometry.HyperbolicConic;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A tool for drawing quad gons.
 */
public abstract class QuadrilateralTool extends AbstractMode implements
		PaintLayer {

	public PointConstructor pointSet;

	public DrawContext lastView;

	public PGPoint currentPoint;

	/**
	 * Start coordinates of the preview segments; slot i is filled when the i-th point enters
	 * points.
	 */
	private PGPoint anchorPoints[] = { new PGPoint(), new PGPoint(),
			new PGPoint(), new PGPoint() };

	/**
	 * End coordinates of the segments; a slot starts equal to its anchor, follows the pointer
	 * while open, and takes the end point's coordinates once closed.
	 */
	private PGPoint pointList2[] = { new PGPoint(), new PGPoint(),
			new PGPoint(), new PGPoint() };

	private Segment[] segments = { new Segment(), new Segment(), new Segment(),
			new Segment() };

	/**
	 * One drawable per segment, typed for the view's geometry by setView; it is left unchanged for
	 * any other kind of view.
	 */
	private LineSegmentElement segmentViews[];

	/**
	 * Start points picked so far; it holds at most one element more than completedPoints, and that
	 * extra element marks the open segment.
	 */
	public Vector points = new Vector();

	public Vector completedPoints = new Vector();

	public ElementSet pointList = new ElementSet();

	/**
	 * We need redraw if controlpoints are reused, i.e., the completedPoints list
	 * has not been increased since addPoint() has last been called.
	 */
	private boolean needsRedraw;

	private ElementSet tempList = new ElementSet();

	public DrawContext currentView = null;

	private Vec mouseVec = new Vec();

	public Complex workComplex = new Complex();

	public Complex auxComplex = new Complex();

	/**
	 * Rebuilds all four segment views from the same segment and point objects, so the previews
	 * keep their coordinates when the view changes.
	 */
	public void setView(DrawContext view) {
		currentView = view;

		if (view instanceof EuclideanPort) {
			segmentViews = new SegmentLabel[4];
			for (int i = 0; i < 4; i++) {
				segmentViews[i] = createSegmentView(segments[i], anchorPoints[i],
						pointList2[i], view);
			}
		}
		if (view instanceof SphericalPort) {
			segmentViews = new SphericalSegmentLabel[4];
			for (int i = 0; i < 4; i++) {
				segmentViews[i] = createSegmentView(segments[i], anchorPoints[i],
						pointList2[i], view);
			}
		}
		if (view instanceof HyperbolicPort) {
			segmentViews = new HyperbolicConic[4];
			for (int i = 0; i < 4; i++) {
				segmentViews[i] = createSegmentView(segments[i], anchorPoints[i],
						pointList2[i], view);
			}
		}
	}

	/**
	 * Makes a segment from p0 to p1 in the kernel's construction and styles its first output as an
	 * unlabeled preview. It wraps the result in the label class that matches the port; any other
	 * view gets null.
	 */
	private LineSegmentElement createSegmentView(
				Segment segment, PGPoint p0, PGPoint p1, DrawContext view) {
		if (view instanceof EuclideanPort || view instanceof SphericalPort
				|| view instanceof HyperbolicPort) {

			tempList.clear();
			tempList.add(p0);
			tempList.add(p1);
			segment.setConstruction(dispatcher.kernel.getConstruction());
			segment.setParents(tempList);
			SegmentElement segmentPreview = (SegmentElement) segment.getOutputs()[0];
			segmentPreview.applyDefaults(dispatcher.defaultStyle);
			segmentPreview.getAppearance().setDrawFlags(22);
			segmentPreview.getAppearance().setLabeled(false);
			segmentPreview.getAppearance().setLineSize(2);
			segmentPreview.getAppearance().setOverlap(0);
			segmentPreview.getCoordinateSystem().configure(1, 3, 100, 5);

			LineSegmentElement result = null;
			if (view instanceof EuclideanPort) {
				result = new SegmentLabel(segmentPreview, view);
			}
			if (view instanceof SphericalPort) {
				result = new SphericalSegmentLabel(segmentPreview, (SphericalPort) view);
			}
			if (view instanceof HyperbolicPort) {
				result = new HyperbolicConic(segmentPreview, view);
			}
			((DrawableElement) result).element = segmentPreview;
			return result;
		}
		return null;
	}

	public void resetTool() {
		super.resetTool();

		dispatcher.kernel.clearSelection();
		pointSet = dispatcher.selectionManager;
		dispatcher.setStatusText(Localizer.getMessage(getToolName()));
		Dispatcher.repainter.repaint(dispatcher);
	}

	public void onStart() {
		super.onStart();
		dispatcher.kernel.clearSelection();
		Dispatcher.repainter.repaint(dispatcher);
		// Each press adds the tool as a drawable, so the tool leaves the last view before the
		// lists are replaced.
		if (lastView != null) {
			lastView.removeDrawable(this);
		}
		points = new Vector();
		completedPoints = new Vector();
		pointList = new ElementSet();
	}

	public void mouseReleased(MouseEvent e, Vec mousePos, DrawContext view) {
		if (view != currentView) {
			setView(view);
		}
		super.mouseReleased(e, mousePos, view);
	}

	public void mousePressed(MouseEvent e, Vec mousePos, DrawContext view) {
		needsRedraw = false;
		if (view != currentView) {
			setView(view);
		}
		if (pointSet == null) {
			pointSet = dispatcher.selectionManager;
		}
		// Exactly one hit selects that point and feeds it to addPoint; zero or several hits cancel
		// an open segment by dropping its start point and deselecting it.
		pointSet.clear();
		view.pick(pointSet, e.getX(), e.getY());
		if (pointSet.size() == 1) {
			currentPoint = pointSet.getPoint(0);
			dispatcher.kernel.setSelected(currentPoint, true);
			addPoint(currentPoint);
		} else if (points.size() > completedPoints.size()) {
			points.removeElementAt(points.size() - 1);
			dispatcher.kernel.setSelected(currentPoint, false);
			currentPoint = null;
		}
		Dispatcher.repainter.repaint(dispatcher);

		lastView = view;
		view.addDrawable(this);

		if (completedPoints.size() == getRequiredPoints()) {
			completeShape();
		}

		dispatcher.setStatusText(Localizer.getMessage(getToolName() + "." + points.size()
				+ "." + completedPoints.size()));
	}

	public void dispatchName(Dispatcher dispatcher) {
	}

	/**
	 * Moves the open segment's end to the pointer. It snaps to a single picked point that is not
	 * already an end point; with no open segment, nothing changes.
	 */
	public void mouseClicked(MouseEvent e, Vec mousePos, DrawContext view) {
		needsRedraw = true;

		int lps = points.size();
		int lcp = completedPoints.size();

		view.pick(pointSet, e.getX(), e.getY());
		if (pointSet.size() == 1
				&& !completedPoints.contains((pointSet.get(0)))) {
			mouseVec.assign(pointSet.getPoint(0).coords);
		} else {
			view.transform.toWorld((double) e.getX(), (double) e.getY(), mouseVec);
		}

		// After three starts and two ends, lps is 3 and lcp is 2, so slot 2 follows the pointer.
		if (lps > lcp) {
			pointList2[lps - 1].coords.assign(mouseVec);
			segments[lps - 1].recalculate();
			currentView.addDrawable(this);
			Dispatcher.repainter.repaint(dispatcher);
		}
	}

	public abstract void completeShape();

	/**
	 * Takes p as the next start when no segment is open and p is not yet a start, or as the open
	 * segment's end when p is not yet an end. Any other point only sets needsRedraw.
	 */
	public void addPoint(PGPoint p) {
		int lcp = completedPoints.size();
		int lps = points.size();
		if (lps == lcp
				&& !points.contains(p)) {
			points.addElement(p);
			anchorPoints[lps].coords.assign(((PGPoint) points.lastElement()).coords);
			pointList2[lps].coords.assign(((PGPoint) points.lastElement()).coords);
			segments[lps].recalculate();
		} else if (lps > lcp && !completedPoints.contains((p))) {
			completedPoints.addElement(p);
			pointList2[lcp].coords.assign(((PGPoint) completedPoints.lastElement()).coords);
		} else {
			needsRedraw = true;
		}
	}

	/**
	 * Closed segments are always painted; the open one is painted only while needsRedraw is set,
	 * which mousePressed clears and mouseClicked or a rejected addPoint sets.
	 */
	public void draw(Graphics2D g2, DrawContext view) {

		if (view instanceof EuclideanPort || view instanceof SphericalPort
				|| view instanceof HyperbolicPort) {
			int lcp = this.completedPoints.size();
			for (int i = 0; i < points.size(); i++) {
				if (i < lcp || needsRedraw) {
					segmentViews[i].update();
					segmentViews[i].paint(g2);
				}
			}
		}
	}

	public int getRequiredPoints() {
		return 4;
	}

	public void drawOverlay(Graphics2D g2, DrawContext view) {
	}

}
