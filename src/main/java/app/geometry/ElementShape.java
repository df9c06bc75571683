package app.geometry;

import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.FlatElement;
import app.ui.PointOnConicAnimation;
import app.ui.Vector2D;

import java.awt.Graphics2D;

/**
 * The drawable of an animation that moves a point along a curve: a ring around the point it
 * moves, drawn only while the animation runs.
 */
public class ElementShape extends DrawableElement {

	private static final int RADIUS = 9;

	private final Vector2D center = new Vector2D();
	private boolean shown;

	public ElementShape(PointOnConicAnimation element, DrawContext port) {
		super(element, port);
	}

	public void refresh() {
		PointOnConicAnimation animation = (PointOnConicAnimation) element;
		shown = animation.animRunning.value && animation.point instanceof FlatElement
				&& construction.transform.toScreen(((FlatElement) animation.point).coords, center);
	}

	public void draw(Graphics2D g) {
		if (!visible || !shown)
			return;
		g.setColor(getFadedStrokeColor());
		g.drawOval((int) center.getXCoord() - RADIUS, (int) center.getYCoord() - RADIUS,
				2 * RADIUS, 2 * RADIUS);
	}

	public boolean hitTest(int x, int y) {
		return false;
	}
}
