package app.ui;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

/**
 * An element of the construction that shows an on/off signal coming from outside it, such as a
 * signal of the hardware view's circuit board: a free algorithm whose single output is a button
 * element, on while the signal is. The steps, in order: prepare (makes the button), setting the
 * state through the marker, buildElements (hands the state to the button), validate. The views
 * draw the button as a LogicButton's (ButtonView): sunken while on, with the button's name.
 */
public abstract class IconBase extends LogicButton {

    /** The on/off state of an icon. */
    public static class Indicator {

        /** Whether the signal is on. */
        public boolean active;

        /** The button that shows the state, once it is made. */
        public ToggleButtonElement button;

        public void setOn(boolean on) {
            active = on;
        }
    }

    /** The icon's state; LogicButton's state is the button's own value, which the views show. */
    public Indicator state = new Indicator();

    /** The same state, as the icon sets it. */
    public Indicator marker = state;

    /** The elements the icon stands for. */
    public PGElement[] elementCopy = new PGElement[0];

    public PGElement[] createOutputs() {
        if (outputs == null || outputs.length == 0) {
            ToggleButtonElement button = new ToggleButtonElement();
            button.algorithm = this;
            button.state = super.state;
            // the button stands at the origin of the views until it is moved
            button.dockPosition.set(0, 0, 1);
            outputs = new PGElement[] {button};
            state.button = button;
            textElement = new TextElementBase();
            output = textElement;
        }
        return outputs;
    }

    /** The button takes the state. */
    public void compute() {
        createOutputs();
        if (state.button.name != null) {
            textElement.placeholder = state.button.name;
        }
        if (state.button.state.value != state.active) {
            state.button.setActive(state.active);
        }
    }

    /** The same as createOutputs. */
    public void prepare() {
        createOutputs();
    }

    /** The same as compute. */
    public void buildElements() {
        compute();
    }

    /** Shows the button as it is now and records the step. */
    public void validate() {
        updateOutputs();
        finish();
    }
}
