package de.telnetec.algorithms;

import app.ui.BoolValue;
import app.ui.ElementSet;
import app.ui.TextElementBase;
import app.ui.ToggleButtonElement;

import de.telnetec.geometry.PGElement;

/**
 * A button made from a text: the button shows the text's content and has a state, true while it
 * is pressed. Input: the text.
 */
public class LogicButton extends ConstructionAlgorithm {

    /** The text whose content the button shows. */
    public TextElementBase textElement;

    /** The text element the button replaces in the views. */
    public PGElement output;

    /** Whether the button is pressed; the same value the button element holds. */
    public BoolValue state = new BoolValue();

    protected PGElement[] newOutputs() {
        ToggleButtonElement button = new ToggleButtonElement();
        button.state = state;
        return new PGElement[] {button};
    }

    protected int requiredInputs() {
        return 1;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        textElement = inputs.length > 0 && inputs[0] instanceof TextElementBase ? (TextElementBase) inputs[0] : null;
        output = textElement;
    }

    protected void computeOutputs() {
        ToggleButtonElement button = (ToggleButtonElement) outputs[0];
        if (button.state != state) {
            state = button.state;
        }
    }

    public void press() {
        setState(true);
    }

    public void release() {
        setState(false);
    }

    private void setState(boolean pressed) {
        createOutputs();
        ((ToggleButtonElement) outputs[0]).setActive(pressed);
        state.value = pressed;
        refresh();
    }

    // ---- the tool: the first selected element must be a text

    public boolean acceptInput(ElementSet selection) {
        return selection.countAll() == 1 && selection.countTexts() == 1;
    }

    public boolean applyInput(ElementSet selection) {
        if (!acceptInput(selection)) {
            return false;
        }
        setInputs(new PGElement[] {selection.getText(0)});
        return true;
    }
}
