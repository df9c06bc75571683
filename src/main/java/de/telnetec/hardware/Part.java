package de.telnetec.hardware;

import app.ui.CircuitPanel;
import app.ui.PointHandle;
import app.ui.UpDownToggle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The common base of the hardware view's parts: a 45x60 element whose input pins, one per
 * letter of its input names, sit on its left edge and whose output pins sit on its right edge,
 * spread over the board's 15 pixel grid. Each time the board paints a part on the board, the part
 * computes its outputs from its inputs; while that changes one of its pins, the board repaints
 * once more, so a signal runs along a chain of parts.
 */
public abstract class Part extends UpDownToggle {

    protected static final int WIDTH = 45, HEIGHT = 60;

    private static final Font FONT = new Font("sansserif", Font.PLAIN, 9);

    /** Drawn on the part, and the letters that name its pins. */
    protected final String symbol, inputNames, outputNames;

    /** The pins' signals after the last computation, one bit each. */
    private int signals;

    /** Whether the last computation changed a pin's signal. */
    private boolean changed;

    /** The signal that rises saw at its last call. */
    private boolean previous;

    protected Part(String symbol, String inputNames, String outputNames) {
        this.symbol = symbol;
        this.inputNames = inputNames;
        this.outputNames = outputNames;
        setLabel(getClass().getSimpleName());
    }

    /** Sets the outputs from the inputs; a part that only shows its inputs sets nothing. */
    protected void compute(CircuitPanel board) {
    }

    protected boolean in(int pin) {
        return ((PointHandle) inputs.elementAt(pin)).getValueAsVM().asBoolean();
    }

    protected void set(int pin, boolean value) {
        ((PointHandle) outputs.elementAt(pin)).setBoolValue(value);
    }

    /** Whether the signal is true and was false at the last call. */
    protected boolean rises(boolean signal) {
        boolean rose = signal && !previous;
        previous = signal;
        return rose;
    }

    private int signals() {
        int bits = 0;
        for (int i = 0; i < inputs.size(); i++) {
            bits = 2 * bits + (in(i) ? 1 : 0);
        }
        for (int i = 0; i < outputs.size(); i++) {
            bits = 2 * bits + (((PointHandle) outputs.elementAt(i)).getValueAsVM().asBoolean() ? 1 : 0);
        }
        return bits;
    }

    /** A part on the board computes its outputs before it is painted; the palette's do not. */
    public void paint(Graphics g, Component c) {
        if (!isMarked()) {
            int before = signals;
            compute((CircuitPanel) c);
            signals = signals();
            changed = signals != before;
        }
        super.paint(g, c);
    }

    /** The board repaints while a pin of the part changed at its last painting. */
    public boolean isFixed() {
        return changed;
    }

    /** The pin number i of n, on the grid: one in the middle, two at the ends, three in a row. */
    private static int pinY(int i, int n) {
        return (HEIGHT * (i + 1) / (n + 1) + 7) / 15 * 15;
    }

    /**
     * Places the part at (x, y) with its pins; the default image shows while the first output (or
     * without one the first input) is true.
     */
    public void drawShape(Color c, int x, int y) {
        setPosition(x, y);
        setSize(WIDTH, HEIGHT);
        setDefaultImage(icon(c, true));
        setAlternateImage(createIconImage(c));
        if (inputs.isEmpty() && outputs.isEmpty()) {
            for (int i = 0; i < inputNames.length(); i++) {
                addInput(inputNames.substring(i, i + 1), 0, pinY(i, inputNames.length()));
            }
            for (int i = 0; i < outputNames.length(); i++) {
                addOutput(outputNames.substring(i, i + 1), WIDTH, pinY(i, outputNames.length()));
            }
        }
    }

    public Image createIconImage(Color bg) {
        return icon(bg, false);
    }

    private Image icon(Color bg, boolean on) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(bg == null ? Color.lightGray : bg);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        drawIcon(g, on);
        g.dispose();
        return image;
    }

    /** The icon of a logic part: a box with its pins and its symbol between the pins' rows. */
    protected void drawIcon(Graphics g, boolean on) {
        drawSizedFrame(g, WIDTH, HEIGHT);
        drawPins(g);
        drawText(g, symbol, WIDTH / 2, 26);
    }

    /** The pins' leads to the frame, each with its letter inside. */
    protected void drawPins(Graphics g) {
        g.setColor(Color.black);
        for (int i = 0; i < inputNames.length(); i++) {
            int y = pinY(i, inputNames.length());
            g.drawLine(0, y, 7, y);
            drawText(g, inputNames.substring(i, i + 1), 13, y + 4);
        }
        for (int i = 0; i < outputNames.length(); i++) {
            int y = pinY(i, outputNames.length());
            g.drawLine(WIDTH - 8, y, WIDTH, y);
            drawText(g, outputNames.substring(i, i + 1), WIDTH - 13, y + 4);
        }
    }

    /** Draws the text centred on x, with its baseline at y. */
    protected void drawText(Graphics g, String text, int x, int y) {
        g.setColor(Color.black);
        g.setFont(FONT);
        g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, y);
    }
}
