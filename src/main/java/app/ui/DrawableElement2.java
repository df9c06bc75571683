/*
 * Drawable that attaches to a stroke sequence and paints itself, plus an overlay pass, for a port.
 */
package app.ui;

import java.awt.Graphics2D;

public interface DrawableElement2 extends
		Drawable2 {
	public void attach(StrokeSequence g);
	public void draw(Graphics2D g, DrawContext port);
	public void drawOverlay(Graphics2D g, DrawContext port);
}
