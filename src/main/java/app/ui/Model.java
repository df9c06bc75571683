package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The icon of a menu node. An image is drawn in a box of its preferred size; any other icon draws
 * itself along its sector of a round menu.
 */
public interface Model {

	/** Size of the drawn image; may be null for an icon that is not an image. */
	public Dimension getPreferredSize();

	/** True when the icon is an image drawn by {@link #draw}, false when it uses {@link #drawText}. */
	public boolean isImage();

	/** Draws the image with its lower left corner at (x, y). */
	public void draw(DrawContext dc, Graphics g, int x, int y);

	/**
	 * Draws the icon along the sector that starts at angle heading (radians, counter-clockwise from
	 * the x axis) and spans sectorAngle, at the given radius around the centre (x, y).
	 */
	public void drawText(Graphics g, double heading, int radius, double sectorAngle, int x, int y);
}
