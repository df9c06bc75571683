package app.ui;

import java.awt.Graphics2D;

/**
 * A drawing that stands in for the normal look of an element, such as its scribble: the element's
 * drawable hands painting and hit tests to it while the element is shown rendered.
 */
public interface ElementListener3 {

	/** The element changed: recompute the drawing. */
	public void update();

	/** Recompute the drawing from its source. */
	public void refresh();

	public void draw(Graphics2D g);

	/** Whether the screen position (x, y) lies on the drawing. */
	public boolean hitTest(int x, int y);

	/** Whether the screen position (x, y) lies on or inside the drawing. */
	public boolean hitTestAt(int x, int y);
}
