package de.telnetec.hardware;

import app.ui.AppFactory;
import app.ui.CircuitPanel;
import app.ui.OsziScope;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The oscilloscope: beside it on the board, a scope draws its input over time, a sample at each
 * painting of the board, which it keeps repainting.
 */
public class Oszi extends LampPanel {

    private final OsziScope scope = AppFactory.createCanvas(300, 100, null);

    private final BufferedImage trace = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);

    public Oszi() {
        super("~", " ", "");
    }

    protected void compute(CircuitPanel board) {
        scope.addSample(in(0) ? 1 : 0, 0, 0);
    }

    public boolean isFixed() {
        return true;
    }

    public void paint(Graphics g, Component c) {
        super.paint(g, c);
        if (!isMarked()) {
            Graphics tg = trace.getGraphics();
            scope.paint(tg);
            tg.dispose();
            g.drawImage(trace, getX() + WIDTH + 5, getY(), 150, 60, c);
        }
    }
}
