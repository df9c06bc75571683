/*
 * Contract for anything painted with a Graphics at x, y within a DrawContext.
 */
package app.ui;

import java.awt.Graphics;

public interface Drawable
{
    public abstract void draw(Graphics graphics, int x, int y, DrawContext port);
}
