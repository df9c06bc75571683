package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * The drawable of a point in any view: a disk of the given radius at the screen position the
 * view's transform gives for the point's coordinates.
 */
public abstract class GenericPointPort extends DrawableElement {

	/** Radius of the disk in pixels. */
	public double radius = 3;

	/** Screen position of the point, set by refresh. */
	public Vector2D position = new Vector2D();

	/** False while the point has no position on the screen (for instance at infinity). */
	protected boolean onScreen;

	private final Ellipse2D.Double disk = new Ellipse2D.Double();

	public GenericPointPort(PGElement element, DrawContext port) {
		super(element, port);
	}

	/**
	 * The homogeneous coordinates of the point.
	 */
	public Vec getCoords() {
		return ((FlatElement) element).coords;
	}

	public void refresh() {
		updateGraphics();
	}

	/**
	 * Points lie above the lines and curves of their plane (layer 1) and below the labels (3), so
	 * a point on a line is drawn over it and picked before it.
	 */
	public int getLayer() {
		return 2;
	}

	/**
	 * Recomputes the screen position from the coordinates.
	 */
	public void updateGraphics() {
		onScreen = construction.transform != null && construction.transform.toScreen(getCoords(), position);
	}

	public void draw(Graphics2D g) {
		if (!onScreen || !visible)
			return;
		double r = radius;
		disk.setFrame(position.getXCoord() - r, position.getYCoord() - r, 2 * r, 2 * r);
		if (canInteract()) {
			g.setColor(getHighlightColor());
			g.setStroke(new BasicStroke(3f));
			g.draw(disk);
		}
		// the element's colour (movable or fixed) fills the disk, and a black rim surrounds it
		g.setColor(getFadedStrokeColor());
		g.fill(disk);
		g.setStroke(new BasicStroke(1f));
		g.setColor(getFadedDefaultColor());
		g.draw(disk);
	}

	/**
	 * The name of the point, beside the disk: right of it and above by the label offset
	 * (labelPos typeA, typeB in pixels).
	 */
	public void drawLabel(Graphics2D g) {
		if (!onScreen || !visible)
			return;
		ConstraintState offset = ((FlatElement) element).labelPos;
		g.setColor(getAdjustedColor());
		g.drawString(element.name, (int) (position.getXCoord() + radius + offset.typeA),
				(int) (position.getYCoord() - radius - offset.typeB));
	}

	/** Where the label was grabbed, relative to its place (Move with shift: the label moves). */
	private double grabX, grabY;

	/**
	 * Starts a drag of the label at (x, y): the label keeps its distance to the pointer.
	 */
	public void onMouseDragged(int x, int y) {
		ConstraintState offset = ((FlatElement) element).labelPos;
		grabX = x - (position.getXCoord() + radius + offset.typeA);
		grabY = y - (position.getYCoord() - radius - offset.typeB);
	}

	/**
	 * Moves the label with the pointer to (x, y); the offset is kept in labelPos.
	 */
	public void onMousePressed(int x, int y) {
		ConstraintState offset = ((FlatElement) element).labelPos;
		offset.typeA = (int) Math.round(x - grabX - position.getXCoord() - radius);
		offset.typeB = (int) Math.round(position.getYCoord() - radius - (y - grabY));
	}

	/**
	 * A hit lies within the disk or up to three pixels outside it.
	 */
	public boolean hitTest(int x, int y) {
		if (!onScreen || !visible)
			return false;
		double dx = x - position.getXCoord();
		double dy = y - position.getYCoord();
		double r = radius + 3;
		return dx * dx + dy * dy <= r * r;
	}

	public boolean isHit(int x, int y) {
		return hitTest(x, y);
	}

	public Rectangle getBounds() {
		if (!onScreen)
			return null;
		int r = (int) Math.ceil(radius);
		return new Rectangle((int) position.getXCoord() - r, (int) position.getYCoord() - r, 2 * r, 2 * r);
	}
}
