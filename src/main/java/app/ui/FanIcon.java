/*
 * Paints a fan: a horizontal stub over the left third at mid-height, from which count lines spread
 * to points evenly spaced down the right edge.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Fan symbol: a line from the left that splits into {@code count} lines
 * on the right.
 */
public class FanIcon extends Component implements ComponentLike {

    private int count;
    private Dimension d;

    public FanIcon(int num) {
        this.count = num;
        // Preferred width is 30 and preferred height is 0, so the layout decides the height.
        d = new Dimension(30, 0);
    }

    public Dimension getPreferredSize() {
        return d;
    }

    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(Color.black);

        double stepsize = getSize().height / (double) count;

        int mx = getSize().width / 3;
        g.drawLine(0, getSize().height / 2, mx, getSize().height / 2);
        for (int i = 0; i < count; i++) {
            // Each line ends at the middle of its band. With height 30 and count 3, stepsize is
            // 10, giving end points at y = 5, 15 and 25.
            g.drawLine(mx, getSize().height / 2, getSize().width, (int) ((i + 0.5) * stepsize));
        }
    }
}
