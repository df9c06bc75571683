/*
 * A drawable wrapper for a geometry element whose draw and refresh do nothing, so it shows nothing
 * on screen.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class BlankElement extends DrawableElement {

    public void draw(Graphics2D g2) {
    }

    public void refresh() {
    }

    public BlankElement(PGElement pgelement, DrawContext c) {
        super(pgelement, c);
    }

}
