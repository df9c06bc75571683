package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The icon of the IO parts: a panel with the symbol above and a lamp below that lights while the
 * first output, or without one the first input, is true.
 */
public abstract class LampPanel extends Part {

    protected LampPanel(String symbol, String inputNames, String outputNames) {
        super(symbol, inputNames, outputNames);
    }

    protected void drawIcon(Graphics g, boolean on) {
        drawBlankIcon(g);
        drawPins(g);
        drawText(g, symbol, WIDTH / 2, 22);
        drawDot(g, 22, 42, 5, on ? Color.yellow : Color.lightGray);
    }
}
