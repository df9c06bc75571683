package app.geometry;

import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.FlagElement;
import app.ui.Vector2D;

import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * The drawable of an angle in a flat view: a filled arc of 30 pixels radius at the vertex, from
 * the first arm to the second in the angle's orientation.
 */
public class AngleMarker2 extends DrawableElement {

	private static final int RADIUS = 30;

	private final Vector2D center = new Vector2D();
	private final Vector2D arm = new Vector2D();
	private final Vec armPoint = new Vec();

	/** Start and extent of the arc in degrees, counterclockwise on the screen from 3 o'clock. */
	private double start;
	private double extent;
	private boolean shown;

	public AngleMarker2(FlagElement element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		FlagElement angle = (FlagElement) element;
		shown = construction.transform.toScreen(angle.vertex, center);
		if (!shown)
			return;
		start = screenAngle(angle.vertex, angle.firstDirection);
		double end = screenAngle(angle.vertex, angle.secondDirection);
		// The extent lies in (0, 360) for a counterclockwise angle and in (-360, 0) otherwise.
		extent = ((end - start) % 360 + 360) % 360;
		if (!angle.positiveOrientation && extent > 0)
			extent -= 360;
	}

	/**
	 * The screen direction, in degrees, of the arm that leaves vertex towards the point at
	 * infinity direction.
	 */
	private double screenAngle(Vec vertex, Vec direction) {
		double length = Math.sqrt(direction.real1 * direction.real1 + direction.real2 * direction.real2);
		if (length == 0 || vertex.real3 == 0)
			return 0;
		armPoint.set(vertex.real1 / vertex.real3 + direction.real1 / length,
				vertex.real2 / vertex.real3 + direction.real2 / length, 1.0);
		construction.transform.toScreen(armPoint, arm);
		// The screen's y axis points down, the arc's angles count upwards.
		return Math.toDegrees(Math.atan2(center.getYCoord() - arm.getYCoord(),
				arm.getXCoord() - center.getXCoord()));
	}

	public void draw(Graphics2D g) {
		if (!visible || !shown)
			return;
		int x = (int) center.getXCoord() - RADIUS;
		int y = (int) center.getYCoord() - RADIUS;
		g.setColor(getFadedFillColor());
		g.fillArc(x, y, 2 * RADIUS, 2 * RADIUS, (int) Math.round(start), (int) Math.round(extent));
		g.setStroke(new BasicStroke(canInteract() ? 2f : 1f));
		g.setColor(canInteract() ? getHighlightColor() : getFadedStrokeColor());
		g.drawArc(x, y, 2 * RADIUS, 2 * RADIUS, (int) Math.round(start), (int) Math.round(extent));
	}

	/**
	 * A hit lies inside the arc's sector.
	 */
	public boolean hitTest(int x, int y) {
		if (!visible || !shown)
			return false;
		double dx = x - center.getXCoord();
		double dy = center.getYCoord() - y;
		if (dx * dx + dy * dy > RADIUS * RADIUS)
			return false;
		double a = Math.toDegrees(Math.atan2(dy, dx));
		double from = extent >= 0 ? start : start + extent;
		double off = ((a - from) % 360 + 360) % 360;
		return off <= Math.abs(extent);
	}
}
