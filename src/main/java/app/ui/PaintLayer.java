package app.ui;

import java.awt.Graphics2D;

/**
 * Extra drawing that a tool or helper adds to a view: draw runs before the elements of the
 * construction are painted, drawOverlay after them.
 */
public interface PaintLayer {

	public void draw(Graphics2D g, DrawContext port);

	public void drawOverlay(Graphics2D g, DrawContext port);
}
