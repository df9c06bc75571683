/*
 * Shows the model element at a fixed index and keeps its text current whenever the model reports a
 * new current index. The background is red when that index is current, green once it is past and
 * yellow while it is still ahead. The constructor registers the label as a listener and applies
 * the current index at once.
 */
package app.ui;

import java.awt.Color;

/**
 * Displays a label for a step of the exercise. Color of this label depends on
 * the current step.
 */
public class ItemLabel extends TextLabel2 implements IntListener {
    private final int index;
    private ConstructionResult model;

    public ItemLabel(ConstructionResult model, int index) {
        super(model.getElements().elementAt(index).toString());
        this.model = model;
        this.index = index;

        model.addListener(this);
        onValue(model.getCurrentIndex());
    }

    @Override
    public void onValue(int i) {
        Color color;

        String text = getText();
        Color col = getBackground();
        String text2 = "" + model.getElements().elementAt(index);
        updateText(text2);
        if (i == index)
            color = Color.red;
        else if (i > index)
            color = Color.green;
        else
            color = Color.yellow;
        setBackground(color);
        // Both text and background are compared with the values read before the update, so the
        // label repaints only when one of them changed.
        if (!color.equals(col) || !text2.equals(text)) {
            repaint();
        }
    }
}
