package app.ui;

/**
 * A button in the views, made from a text: pressing it sets its state, which scripts read as the
 * button's value. A switch stays in the state it was put in; a plain button is on only while it
 * is held down.
 */
public class ToggleButtonElement extends InfluenceBlocker {

    /** Whether the button is a switch, which the pointer toggles instead of holding it down. */
    public boolean switchMode;

    public boolean isOn() {
        return switchMode;
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }
}
