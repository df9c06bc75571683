/*
 * An algorithm over two input elements whose single output is an InfluenceBlocker; compute sets
 * the output's state to whether both inputs are on. paint draws both input names beside a small
 * dot that is yellow while the state is on. state and pointElement are assigned only in
 * createElements, and first and second only in setElements, so compute and paint depend on those
 * having run.
 */
package app.geometry;

import app.ui.Fonts;

import app.ui.Base;
import app.ui.BoolValue;
import app.ui.ElementSet;
import app.ui.InfluenceBlocker;
import app.ui.PaintableElement;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class PointPairWidget extends Base implements Definable, PaintableElement {
    /**
     * Holds the output blocker's own state object, not a copy, so compute's writes change the
     * output directly.
     */
    public BoolValue state;

    public PGElement first, second;

    public InfluenceBlocker pointElement;

    public boolean firstChecked, secondChecked;

    // does nothing
    public void reset() {
    }

    /**
     * An InfluenceBlocker input's switch state replaces its visibility reading.
     */
    public void updateStates() {
        firstChecked = first.isShowing();
        if (first instanceof InfluenceBlocker) {
            firstChecked = ((InfluenceBlocker) first).state.value;
        }
        secondChecked = second.isShowing();
        if (second instanceof InfluenceBlocker) {
            secondChecked = ((InfluenceBlocker) second).state.value;
        }
    }

    public void setElements(PGElement elements[]) {
        // The array is cloned, so replacing entries in the caller's array later doesn't change the
        // inputs; with fewer than two elements the index error is printed and first or second keep
        // their earlier values.
        this.inputs = elements.clone();
        try {
            first = this.inputs[0];
            second = this.inputs[1];
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public PGElement[] createElements() {
        // The single output points back to this algorithm through its algorithm field.
        outputs = new PGElement[] { new InfluenceBlocker() };
        pointElement = (InfluenceBlocker) outputs[0];
        state = ((InfluenceBlocker) outputs[0]).state;
        outputs[0].algorithm = this;
        return outputs;
    }

    public PGElement[] createOutputs() {
        return createElements();
    }

    public void setInputs(PGElement[] elements) {
        setElements(elements);
    }

    /**
     * The indicator follows the two elements: shown or switched on.
     */
    public void compute() {
        // Until both inputs are set, the state keeps its last value.
        if (first != null && second != null) {
            updateStates();
            state.value = firstChecked && secondChecked;
        }
    }

    public boolean isApplicable(ElementSet selection) {
        return hasTwoValues(selection);
    }

    public void setInputs(ElementSet selection) {
        initFrom(selection);
    }

    public int nextElementIndex(ElementSet selection) {
        return getOrder(selection);
    }

    public void initFrom(final ElementSet args) {
        setElements(args.toArray());
    }

    public boolean hasTwoValues(final ElementSet args) {
        return args.countAll() == 2;
    }

    public int getOrder(final ElementSet arguments) {
        return 0;
    }

    /**
     * Draws the name 8 pixels left of and 14 below the given point in the tiny font, then puts the
     * earlier font back.
     */
    private void drawLabel(final int x, final int y, final PGElement e,
            final BaseViewPort view, final Graphics g) {

        final Font f = g.getFont();

        g.setFont(Fonts.tinyFont);
        g.setColor(view.palette.getColor());
        g.drawString(e.name, x - 8, y + 14);
        g.setFont(f);
    }

    public void drawExtras(final Graphics g, final int x, final int y,
            final BaseViewPort view) {
    }

    public void paint(final Graphics g, final int x, final int y, final app.ui.DrawContext port) {
        paint(g, x, y, (BaseViewPort) port);
    }

    /**
     * With drawLabel's shifts the names land at (x + 1, y + 12) and (x + 1, y + 26), and the
     * indicator is a 6-pixel circle at (x + 41, y + 12).
     */
    public void paint(final Graphics g, final int x, final int y,
            final BaseViewPort view) {
        g.setColor(view.palette.getFaded(0.8));
        g.getFont();
        g.setFont(Fonts.tiny2Font);
        drawExtras(g, x, y, view);
        drawLabel(x + 9, y - 2, inputs[0], view, g);
        drawLabel(x + 9, y + 12, inputs[1], view, g);
        if (state.value) {
            g.setColor(Color.yellow);
        } else {
            g.setColor(view.palette.getBackgroundShade(0.1));
        }
        g.fillOval(x + 41, y + 12, 6, 6);
        g.setColor(view.palette.getColor());
        g.drawOval(x + 41, y + 12, 6, 6);
    }
}
