package de.telnetec.hardware;

import app.ui.CircuitPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.function.BinaryOperator;

/**
 * A gate: its output is its Boolean function of two, applied to its inputs from the first on, and
 * negated for a gate with a bubble.
 */
public abstract class Gate extends Part {

    private final boolean negated;

    private final BinaryOperator<Boolean> function;

    protected Gate(String symbol, int inputs, boolean negated, BinaryOperator<Boolean> function) {
        super(symbol, " ".repeat(inputs), " ");
        this.negated = negated;
        this.function = function;
    }

    protected void compute(CircuitPanel board) {
        boolean value = in(0);
        for (int i = 1; i < inputs.size(); i++) {
            value = function.apply(value, in(i));
        }
        set(0, value != negated);
    }

    protected void drawIcon(Graphics g, boolean on) {
        super.drawIcon(g, on);
        if (negated) {
            drawSmallDot(g, WIDTH - 5, 30, Color.white);
        }
    }
}
