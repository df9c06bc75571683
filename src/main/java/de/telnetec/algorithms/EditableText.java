package de.telnetec.algorithms;

import app.ui.EditableTextElement;

import de.telnetec.geometry.PGElement;

/**
 * A text field the user types into: it shows its text as entered; the text is also its source,
 * so scripts read what was typed.
 */
public class EditableText extends Calculation {

    /** How wide the field is, in characters. */
    public int columns = 10;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new EditableTextElement()};
    }

    protected void computeOutputs() {
        textElement().placeholder = text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getPrecision() {
        return Math.max(digits, 0);
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
