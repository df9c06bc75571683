/*
 * Draws a styled line between two screen points for a drawable element, first painting a shadow
 * line when one is called for and then the line itself on top.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

public class ShapeRenderer {
	
	public static void drawShape(Graphics2D g, Vector2D drawP1,Vector2D drawP2,int distance, Color color, DrawableElement e) {
		StyleProperties dp=e.getStyle();	
		// A shadow is drawn for selectable elements, in the highlight color, or when the style's
		// border-left flag is set, in the adjusted color.
		if (e.isSelectable() || dp.isBorderLeft()) {
			Color shadowColor;
			if (e.isSelectable())
				shadowColor = e.getHighlightColor();
			else
				shadowColor = e.getAdjustedColor();
			g.setColor(shadowColor);
			DrawUtil.drawStyledLineShadow(g, drawP1, drawP2, distance, e.getStyle(),e.element.getRenderHint());
		}
		// Drawn after the shadow so the main line covers it.
		g.setColor(color);
		DrawUtil.drawStyledLine(g,drawP1, drawP2, distance, e.getStyle(), e.element.getRenderHint());

	}
}
