/*
 * Draws a LogicButton element as its placeholder text inside a framed box, raised while its state
 * is false and sunken and darker while it is true. refresh caches the anchor and text width; draw
 * records drawX/drawY, which hitTest later tests against.
 */
package app.ui;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.awt.Point;

public class ButtonView extends DockableWrapper {
    public Point position;
    public int textWidth;

    public int spare;
    public int drawX;
    public int drawY;

    public int anchorX;
    public int anchorY;

    public ButtonView(PGElement pGElement, DrawContext drawContext) {
        super(pGElement, drawContext);
        this.position = new Point();
        this.textWidth = 0;
        this.spare = 0;
        this.drawX = 0;
        this.drawY = 0;
        this.anchorX = 0;
        this.anchorY = 0;
    }

    public int getLayer() {
        return 3;
    }

    /**
     * The int cast truncates the point, so x 100.7 anchors at 100; the width follows the current
     * placeholder.
     */
    public void refresh() {
        this.anchorX = (int) super.point.x();
        this.anchorY = (int) super.point.y();
        this.textWidth = Fonts.textMetrics.stringWidth(((LogicButton) this.element.algorithm).textElement.placeholder);
        super.refresh();
    }

    public int computeLayer() {
        return this.textWidth;
    }

    public void draw(Graphics2D graphics2D) {
        this.getStyle();
        TextElementBase textElementBase = ((LogicButton) this.element.algorithm).textElement;
        this.drawX = this.anchorX;
        this.drawY = this.anchorY;
        this.textWidth = Fonts.textMetrics.stringWidth(textElementBase.placeholder);

        if (!((LogicButton) this.element.algorithm).state.value) {
            graphics2D.setColor(this.getFadedStrokeColor());
            // With anchor (100, 50) and textWidth 40 the fill spans x 95 to 145 and y 34 to 55;
            // the outer 3D frame and the outline each extend it by one and two pixels per side.
            graphics2D.fillRect(this.anchorX - 5, this.anchorY - 16, this.textWidth + 10, 21);
            graphics2D.draw3DRect(this.anchorX - 5, this.anchorY - 16, this.textWidth + 10, 21, true);
            graphics2D.draw3DRect(this.anchorX - 6, this.anchorY - 17, this.textWidth + 12, 23, true);
        } else {
            graphics2D.setColor(this.getFadedStrokeColor().darker());
            graphics2D.fillRect(this.anchorX - 5, this.anchorY - 16, this.textWidth + 10, 21);
            graphics2D.draw3DRect(this.anchorX - 5, this.anchorY - 16, this.textWidth + 10, 21, false);
            graphics2D.draw3DRect(this.anchorX - 6, this.anchorY - 17, this.textWidth + 12, 23, false);
        }
        graphics2D.setColor(this.isMovable() ? this.getHighlightColor() : this.construction.palette.getBlack());
        graphics2D.drawRect(this.anchorX - 7, this.anchorY - 18, this.textWidth + 14, 25);
        graphics2D.setFont(Fonts.textFont);
        graphics2D.setColor(this.construction.palette.getBlack());
        graphics2D.drawString(textElementBase.placeholder, this.anchorX, this.anchorY);
        graphics2D.setFont(Fonts.labelFont);
    }

    public void drawStroke(Graphics2D graphics2D) {
    }

    public boolean hitTestWithFlag(int n, int n2, boolean bl) {
        // Accepts points within textWidth + 3 horizontally on the side that the sign of textWidth
        // selects, and within textAscent + 3 above and textDescent + 3 below the point.
        return Math.abs(n - super.point.x()) < (double) Math.abs(this.textWidth + 3) && (n - super.point.x()) * (double) this.textWidth >= 0.0 && (double) n2 - super.point.y() - 3.0 < (double) Fonts.textDescent && super.point.y() - (double) n2 - 3.0 < (double) Fonts.textAscent;
    }

    public boolean hitTestAt(int n, int n2) {
        return this.hitTestWithFlag(n, n2, true);
    }

    /**
     * Uses the position from the last draw call and is strict: with drawX 100 and drawY 50, n must
     * lie in 94 to 106 + textWidth and n2 in 33 to 56.
     */
    public boolean hitTest(int n, int n2) {
        int n3 = n - this.drawX + 7;
        return n3 > 0 && n3 < this.textWidth + 14 && ((n2 -= this.drawY - 18) > 0 && n2 < 25);
    }
}
