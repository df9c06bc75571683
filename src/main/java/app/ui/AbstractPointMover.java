package app.ui;

import de.telnetec.math.Vec;

import java.awt.Point;
import java.io.PrintWriter;

/**
 * The coordinate transform of a view: maps screen pixels to points of the view's geometry
 * (homogeneous vectors) and back. Each geometry supplies its own mapping, for instance the
 * Euclidean plane, the Poincaré disk or the sphere.
 */
public abstract class AbstractPointMover {

	/**
	 * Sets v to the point of the geometry that lies under the screen pixel (x, y).
	 */
	public abstract void toWorld(double x, double y, Vec v);

	/**
	 * The same as toWorld: the text tools place a text at the pixel (x, y).
	 */
	public void fromScreen(int x, int y, Vec v) {
		toWorld(x, y, v);
	}

	/**
	 * Sets v to the point under the screen pixel p.
	 */
	public void pointToWorld(Point p, Vec v) {
		toWorld(p.x, p.y, v);
	}

	/**
	 * Sets v to the point under the mouse at p; a transform with a grid snaps it onto the grid
	 * when snapping is on.
	 */
	public void movePointAt(Point p, Vec v) {
		pointToWorld(p, v);
	}

	/**
	 * Sets p to the screen position of the point v. Returns false when v has no position on the
	 * screen (or, for a bounded model, lies outside it).
	 */
	public abstract boolean toScreen(Vec v, Vector2D p);

	/** The screen point of v; the same as toScreen. */
	public boolean apply(Vec v, Vector2D p) {
		return toScreen(v, p);
	}

	private final Vector2D pointBuffer = new Vector2D();

	/**
	 * Like toScreen, rounded to whole pixels. p is left unchanged when v has no finite screen
	 * position.
	 */
	public boolean toPoint(Vec v, Point p) {
		pointBuffer.setCoords(Double.NaN, Double.NaN);
		boolean shown = toScreen(v, pointBuffer);
		double x = pointBuffer.getXCoord();
		double y = pointBuffer.getYCoord();
		if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y))
			return false;
		p.x = (int) Math.round(x);
		p.y = (int) Math.round(y);
		return shown;
	}

	/** The screen point of v in whole pixels; the same as toPoint. */
	public boolean toScreen(Vec v, Point p) {
		return toPoint(v, p);
	}

	/**
	 * Writes the settings of this transform as applet parameters. A transform that is fixed by
	 * the size of its view (the disk, the sphere) has none.
	 */
	public void writeParams(PrintWriter out) {
	}

	/**
	 * Reads the settings written by writeParams.
	 */
	public void readParams(AppletHost host) {
	}

	/**
	 * Writes the settings of this transform into a saved construction.
	 */
	public void saveState(ScriptWriter out) {
	}
}
