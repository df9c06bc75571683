/*
 * An AWT component that draws nothing in paint or update and reports its public size field, 7 by
 * 7, as its preferred size.
 */
package app.geometry;

import app.ui.ComponentLike;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class MarkerComponent extends Component implements ComponentLike {
    public Dimension size = new Dimension(7, 7);

    public void paint(final Graphics g) {
    }

    public void update(final Graphics g) {
    }

    public Dimension getPreferredSize() {
        return size;
    }
}
