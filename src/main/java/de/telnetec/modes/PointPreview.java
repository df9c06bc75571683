/*
 * Keeps a screen position and a vector label, and in the overlay pass draws the label's text in
 * dark gray beside that position; draw itself is empty.
 */
package de.telnetec.modes;

import app.ui.DrawContext;
import app.ui.Drawable2;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

class PointPreview implements Drawable2 {

    private int x, y;
    private Vec label;

    /**
     * Coordinates are truncated to int, so 7.8 becomes 7.
     */
    public void update(double x, double y, Vec v) {
        this.x = (int) x;
        this.y = (int) y;
        this.label = v;
    }

    public void drawOverlay(Graphics2D g, DrawContext port) {
        if (label == null) return; // a frame drawn before the first update
        g.setColor(Color.darkGray);
        // The text starts 10 pixels right of the point and 10 pixels above it, since screen y
        // grows downward.
        g.drawString(label.toText(), x + 10, y - 10);
    }

    public void draw(Graphics2D g, DrawContext ofPort) {
    }
}
