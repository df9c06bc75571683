/*
 * Paints an ExerciseStep2 as a rounded bubble centred on the item's position, with its name above
 * the first 15 characters of its description, and answers hit tests on it. paint caches the text
 * width, line height and outline it computes, so contains and hitHandle reflect the last paint.
 * moveTo writes a new position back to the item, and getX and getY read it from there.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

public class InfoBubble extends AbstractCommand {
    private ExerciseStep2 item;
    public RoundRectangle2D.Double bounds = new RoundRectangle2D.Double(0.0d, 0.0d, 0.0d, 0.0d, 5.0d, 5.0d);
    private boolean selected;
    private boolean showHandle;
    private int textWidth;
    private int lineHeight;

    public InfoBubble(ExerciseStep2 exerciseStep2) {
        this.item = exerciseStep2;
    }

    public void setShowHandle(boolean showHandle) {
        this.showHandle = showHandle;
    }

    public void paint(Graphics2D graphics2D) {
        int posX = this.item.getPosX();
        int posY = this.item.getPosY();
        String name3 = this.item.getName();
        String describe = this.item.describe();
        // Descriptions shorter than 15 characters are kept whole.
        String substring = describe.substring(0, Math.min(15, describe.length()));
        FontMetrics fontMetrics = graphics2D.getFontMetrics();
        this.textWidth = Math.max(fontMetrics.stringWidth(name3), fontMetrics.stringWidth(substring));
        this.lineHeight = fontMetrics.getHeight();
        int maxAscent = fontMetrics.getMaxAscent();
        // Adds 5 px padding around two text lines, with the top at posY - lineHeight - 5 so the
        // name sits above posY. For textWidth 80 and lineHeight 12 at (100, 50): x 55, y 33, width
        // 90, height 34.
        this.bounds.setRoundRect((posX - 5) - (this.textWidth / 2), (posY - 5) - this.lineHeight, this.textWidth + 10, (2 * this.lineHeight) + 10, 5.0d, 5.0d);
        // Selected bubbles get a light gray fill and black border, others a yellow fill and darker
        // yellow border.
        graphics2D.setColor(isSelected() ? Color.gray.brighter() : Color.yellow);
        graphics2D.fill(this.bounds);
        graphics2D.setColor(isSelected() ? Color.black : Color.yellow.darker());
        graphics2D.draw(this.bounds);
        if (this.item.isCompleted()) {
            int i = 8;
            // Completed items get a second outline 3 pixels further out. bounds then keeps this
            // larger box, which contains tests.
            this.bounds.setRoundRect((posX - i) - (this.textWidth / 2), (posY - i) - this.lineHeight, this.textWidth + (2 * i), (2 * this.lineHeight) + (2 * i), i, i);
            graphics2D.draw(this.bounds);
        }
        graphics2D.setColor(Color.black);
        // The baselines put the name in the line above posY and the description in the line
        // starting at posY.
        graphics2D.drawString(name3, posX - (this.textWidth / 2), (posY + maxAscent) - this.lineHeight);
        graphics2D.setColor(Color.gray.darker());
        graphics2D.drawString(substring, posX - (this.textWidth / 2), posY + maxAscent);
        if (this.showHandle) {
            graphics2D.setColor(Color.gray);
            // The cross is moved to the bubble's top right corner, the same spot hitHandle tests.
            graphics2D.fill(AffineTransform.getTranslateInstance((posX + (this.textWidth / 2)) - 7, (posY - this.lineHeight) - 2).createTransformedShape(PrimitiveRenderer.crossShape));
        }
    }

    public boolean contains(int x, int y) {
        return this.bounds.contains(x, y);
    }

    public void setSelected(boolean selected) {
        // Each change of selection is printed to standard output.
        System.out.println("" + this + " selected: " + selected);
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void moveTo(Point point) {
        // Coordinates are truncated to int.
        this.item.setPosX((int) point.getX());
        this.item.setPosY((int) point.getY());
    }

    public int getX() {
        return this.item.getPosX();
    }

    public int getY() {
        return this.item.getPosY();
    }

    public ExerciseStep2 getItem() {
        return this.item;
    }

    /**
     * Uses textWidth and lineHeight from the last paint, so it is meaningful only after a paint,
     * like contains. The 10-pixel circle sits where the cross is drawn.
     */
    public boolean hitHandle(Point point) {
        if (!this.showHandle) {
            return false;
        }
        int posX = this.item.getPosX();
        int posY = this.item.getPosY();
        return new Ellipse2D.Double((posX + (this.textWidth / 2)) - 7, (posY - this.lineHeight) - 2, 10.0d, 10.0d).contains(point);
    }
}
