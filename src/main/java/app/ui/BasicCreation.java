package app.ui;

import java.util.Vector;

/**
 * A creation word of the text input ("Zeichne", "Gegeben sei"): it begins a command for an object
 * of any kind, which the words after it name.
 */
public class BasicCreation extends BaseElement implements Anonymizable {
    private final Vector items = new Vector(5);

    public BasicCreation(int priority) {
        super(priority);
        items.add(POINT);
        items.add(LINE);
        items.add(CIRCLE);
        items.add(SEGMENT);
        items.add(TRIANGLE);
    }

    public Vector getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public String getLabel() {
        return "Cre (" + getIndex() + ")";
    }
}
