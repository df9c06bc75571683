/*
 * Paints an arrow cursor as an overlay, a black filled polygon with a white outline, while the
 * plain draw pass paints nothing. moveTo shifts both polygons by the distance from the last stored
 * position, so they stay aligned with each other.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

import org.apache.log4j.Logger;

public class CursorHinter implements Drawable2 {
    public static Logger log = Logger.getLogger("de.telnetec.ports.CursorHinter");
    public Point cursorPosition;
    public Polygon filledArrow;
    public Polygon outlineArrow;

    public void draw(Graphics2D g, DrawContext context) {
    }

    public CursorHinter() {
        cursorPosition = new Point();
        filledArrow = new Polygon(new int[] {
            0, 0, 4, 8, 10, 6, 11, 0
        }, new int[] {
            0, 15, 11, 19, 19, 10, 10, 0
        }, 8);
        outlineArrow = new Polygon(new int[] {
            0, 0, 4, 8, 10, 6, 11, 0
        }, new int[] {
            0, 15, 11, 19, 19, 10, 10, -1
        }, 8);
    }

    public void drawOverlay(Graphics2D g, DrawContext context) {
        g.setColor(Color.black);
        g.fillPolygon(filledArrow);
        g.setColor(Color.white);
        g.drawPolygon(outlineArrow);
    }

    public void moveTo(int x, int y) {
        // Shifts are relative to the stored position, which starts at (0, 0); a first move to (5,
        // 7) moves the arrow tip from (0, 0) to (5, 7), and a second move to (6, 7) shifts it by
        // (1, 0).
        int deltaX = x - cursorPosition.x;
        int deltaY = y - cursorPosition.y;
        cursorPosition.move(x, y);
        filledArrow.translate(deltaX, deltaY);
        outlineArrow.translate(deltaX, deltaY);
    }
}
