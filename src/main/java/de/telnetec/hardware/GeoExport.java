package de.telnetec.hardware;

import app.ui.ToggleIcon;
import app.ui.ToolIcons;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The component of the hardware view's IO palette that hands a signal of the circuit board over
 * to the construction. Dragged onto the board it puts a button into the construction (through
 * its converter, a ToggleIcon); the button is on while the signal at the component's input pin
 * is true, and its lamp on the board lights up then.
 */
public class GeoExport extends ToolIcons {

    private static final int WIDTH = 45, HEIGHT = 60;

    /** The dispatcher of the construction the signal goes to, set on export. */
    public Dispatcher dispatcher;

    /** The element in the construction that shows the signal, set on export. */
    public ToggleIcon converter;

    public GeoExport() {
        setLabel("GeoExport");
    }

    /**
     * The icon: a panel with an arrow out of it and a lamp, lit or not.
     */
    private Image icon(Color bg, boolean lit) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(bg == null ? Color.lightGray : bg);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        drawBlankIcon(g);
        g.setColor(Color.black);
        g.drawLine(14, 18, 30, 18);
        g.drawLine(30, 18, 25, 14);
        g.drawLine(30, 18, 25, 22);
        drawDot(g, 22, 42, 5, lit ? Color.yellow : Color.lightGray);
        g.dispose();
        return image;
    }

    public Image createIconImage(Color bg) {
        return icon(bg, false);
    }

    /**
     * Places the component at (x, y) with its input pin on the left; the lit icon shows while
     * the input is true.
     */
    public void drawShape(Color c, int x, int y) {
        setPosition(x, y);
        setSize(WIDTH, HEIGHT);
        setDefaultImage(icon(c, true));
        setAlternateImage(createIconImage(c));
        if (inputs.isEmpty()) {
            addInput("in", 0, 30);
        }
        setIndex(0);
    }

    /** While it exports, the board is repainted so the construction follows the signal. */
    public boolean isFixed() {
        return converter != null;
    }

    /**
     * Hands a changed signal to the construction before painting.
     */
    public void paint(Graphics g, Component c) {
        if (converter != null) {
            boolean before = converter.state.active;
            converter.updateState();
            if (converter.state.active != before) {
                converter.buildElements();
                converter.validate();
                if (dispatcher != null) {
                    Dispatcher.viewRefresher.refresh(dispatcher);
                }
            }
        }
        super.paint(g, c);
    }
}
