/*
 * Maps the iterated function system's points to the screen on each refresh and fills one pixel per
 * point that has a position; draw and getBounds read the arrays refresh fills.
 */
package app.geometry;

import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.IFSElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The drawable of an iterated function system: the cloud of its computed points, one pixel each.
 */
public class IFSView extends DrawableElement {

	private double[] xs = new double[0];
	private double[] ys = new double[0];
	private boolean[] shown = new boolean[0];
	private int count;

	public IFSView(IFSElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		IFSElement ifs = (IFSElement) element;
		// At most arraySize points count, capped by the array's length; the buffers only grow, so
		// count bounds the loops.
		int n = Math.min(ifs.arraySize, ifs.points.length);
		if (xs.length < n) {
			xs = new double[n];
			ys = new double[n];
			shown = new boolean[n];
		}
		count = ConicView.mapPoints(construction.transform, ifs.points, n, xs, ys, shown);
	}

	public void draw(Graphics2D g) {
		if (!visible)
			return;
		g.setColor(getFadedStrokeColor());
		for (int i = 0; i < count; i++)
			if (shown[i])
				g.fillRect((int) xs[i], (int) ys[i], 1, 1);
	}

	public Rectangle getBounds() {
		// Null when no point is shown.
		return ConicView.bounds(xs, ys, shown, count);
	}
}
