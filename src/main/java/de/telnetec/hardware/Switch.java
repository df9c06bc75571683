package de.telnetec.hardware;

import app.ui.CircuitPanel;

import java.awt.Graphics;

/**
 * The switch: a click on its lever, the lower half, turns its output on or off; down is on.
 */
public class Switch extends Part {

    public Switch() {
        super("", "", " ");
    }

    protected void drawIcon(Graphics g, boolean on) {
        drawLeverIcon(g, on);
        drawPins(g);
    }

    /** The board hands a click on the lever of a switch on the board to onCreated. */
    public boolean canDropAt(int x, int y) {
        return !isMarked() && y > getY() + HEIGHT / 2;
    }

    public void onCreated() {
        setUp(!getUp());
    }

    protected void compute(CircuitPanel board) {
        set(0, down);
    }
}
