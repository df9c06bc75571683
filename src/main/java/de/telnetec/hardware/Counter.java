package de.telnetec.hardware;

import app.ui.CircuitPanel;

import java.awt.Component;
import java.awt.Graphics;

/** The counter: it shows how often its input has risen; its lamp shows the input. */
public class Counter extends LampPanel {

    private int count;

    public Counter() {
        super("", " ", "");
    }

    protected void compute(CircuitPanel board) {
        if (rises(in(0))) {
            count++;
        }
    }

    public void paint(Graphics g, Component c) {
        super.paint(g, c);
        drawText(g, String.valueOf(count), getX() + WIDTH / 2, getY() + 22);
    }
}
