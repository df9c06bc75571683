/*
 * Declares the painting, sizing, focus, font and background operations a UI surface must offer,
 * with the same signatures as the matching AWT Component methods.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Abstraction over component-like UI surfaces.
 */
public interface ComponentLike {
    void repaint();

    void invalidate();

    void requestFocus();

    void setBackground(Color colorParam);

    Color getBackground();

    void setFont(Font f);

    Dimension getPreferredSize();

    void paint(Graphics g);
}
