/*
 * Contract for a stroke analyzer: it binds to a StrokeSequence, scores it with getConfidence, can
 * draw feedback and, when chosen, acts through apply. It also exposes labeled actions, a name and
 * an order.
 */
package de.telnetec.strokes;

import app.ui.DrawContext;
import app.ui.Labeled;
import app.ui.ScriptableElement;
import app.ui.StrokeSequence;

import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;

public interface Analyzer
    extends ScriptableElement {
    public void bind(StrokeSequence sequence);

    public int getConfidence();

    public void drawFeedback(Graphics2D g, int alpha, int intensity, int strokeWidth, int antialias);

    public void apply(Dispatcher dispatcher, DrawContext ctx);

    public Labeled[] getActions();

    public String getName();

    public void init(Dispatcher disp);

    public int getOrder();
}
