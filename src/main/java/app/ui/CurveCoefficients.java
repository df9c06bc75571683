package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * One stroke of an element's scribble, drawn around the element: the points (Vector2D) are
 * offsets from the element's screen position in units of the view's scale, as a stroke sequence
 * stores them (see StrokeSequence.toPath).
 */
public class CurveCoefficients implements ElementListener3 {

	/** Distance, in pixels, within which the drawn stroke counts as hit. */
	public static final double HIT_DISTANCE = 4;

	/** The points of the stroke, offsets in units of the view's scale. */
	public Vector points = new Vector();

	private DrawContext port;

	private PGElement element;

	private volatile GeneralPath path = new GeneralPath();

	public void setPort(DrawContext port) {
		this.port = port;
	}

	public void setElement(PGElement element) {
		this.element = element;
	}

	public void update() {
		refresh();
	}

	/**
	 * Recomputes the screen path from the element's position and the view's scale. The views
	 * refresh from the kernel's thread and while painting, so the path is built aside and then
	 * put in place whole.
	 */
	public void refresh() {
		GeneralPath path = new GeneralPath();
		Vector2D origin = new Vector2D();
		if (port == null || !(element instanceof FlatElement) || port.transform == null
				|| !port.transform.toScreen(((FlatElement) element).coords, origin)) {
			this.path = path;
			return;
		}
		double scale = port.transform instanceof CoordinateSystem ? ((CoordinateSystem) port.transform).scale : 1;
		for (int i = 0; i < points.size(); i++) {
			Vector2D p = (Vector2D) points.elementAt(i);
			float x = (float) (origin.getXCoord() + p.getXCoord() * scale);
			float y = (float) (origin.getYCoord() + p.getYCoord() * scale);
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		this.path = path;
	}

	public void draw(Graphics2D g) {
		java.awt.Color c = null;
		if (element != null && element.appearance != null) {
			c = element.appearance.getStrokeColor();
			if (c == null && port != null && port.getColorScheme() != null)
				c = port.getColorScheme().getColor(element.appearance.getColorCode());
		}
		g.setColor(c != null ? c : java.awt.Color.black);
		g.draw(path);
	}

	public boolean hitTest(int x, int y) {
		return path.intersects(x - HIT_DISTANCE, y - HIT_DISTANCE, 2 * HIT_DISTANCE, 2 * HIT_DISTANCE);
	}

	public boolean hitTestAt(int x, int y) {
		return path.contains(x, y) || hitTest(x, y);
	}
}
