package app.ui;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * The drawing of a locus as a polyline through the tracer's positions that its Locus algorithm
 * computed. The screen points are kept in xCoords/yCoords, indices 0 through vertexCount; a
 * position the view cannot show breaks the line.
 */
public abstract class LocusPolyline extends DrawableElement {

	/** At most this many positions are drawn. */
	public static final int MAX_POINTS = 1000;

	public double[] xCoords = new double[MAX_POINTS];
	public double[] yCoords = new double[MAX_POINTS];

	/** Whether the screen point of the same index is shown. */
	public boolean[] shownPoints = new boolean[MAX_POINTS];

	/** The index of the last point in use; -1 when there is none. */
	public int vertexCount = -1;

	/** Set by a subclass when the locus is drawn in the dual of its element's own view. */
	public boolean inverted;

	/** Scratch vector for the computations of a subclass. */
	public Vec sampler = new Vec();

	private final Vector2D screen = new Vector2D();

	public LocusPolyline(PGElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		recalculate();
	}

	/**
	 * Takes the traced positions to the screen.
	 */
	public void recalculate() {
		Vec[] data = element.algorithm instanceof Locus ? ((Locus) element.algorithm).traceData
				: new Vec[0];
		int n = Math.min(data.length, MAX_POINTS);
		for (int i = 0; i < n; i++) {
			shownPoints[i] = data[i] != null && construction.transform.toScreen(data[i], screen);
			xCoords[i] = screen.getXCoord();
			yCoords[i] = screen.getYCoord();
		}
		vertexCount = n - 1;
	}

	/**
	 * Hook run when only the view's coordinate system changed; the points are computed anew on
	 * each refresh here, so nothing is left to do.
	 */
	public void updateGraphics() {
	}

	public void draw(Graphics2D g) {
		if (!visible)
			return;
		int width = Math.max(1, element.appearance.getLineSize());
		int i = 0;
		while (i <= vertexCount) {
			while (i <= vertexCount && !shownPoints[i])
				i++;
			int from = i;
			while (i <= vertexCount && shownPoints[i])
				i++;
			if (i - from >= 2)
				drawRun(g, from, i - from, width);
		}
	}

	private void drawRun(Graphics2D g, int from, int count, int width) {
		double[] xs = new double[count];
		double[] ys = new double[count];
		System.arraycopy(xCoords, from, xs, 0, count);
		System.arraycopy(yCoords, from, ys, 0, count);
		drawPolyline(g, getHighlightColor(), getFadedStrokeColor(), xs, ys, count, width);
	}

	/**
	 * A hit lies within 4 pixels of a segment between two shown points.
	 */
	public boolean hitTest(int x, int y) {
		if (!visible)
			return false;
		for (int i = 0; i < vertexCount; i++) {
			if (!shownPoints[i] || !shownPoints[i + 1])
				continue;
			if (java.awt.geom.Line2D.ptSegDistSq(xCoords[i], yCoords[i], xCoords[i + 1],
					yCoords[i + 1], x, y) <= 16)
				return true;
		}
		return false;
	}
}
