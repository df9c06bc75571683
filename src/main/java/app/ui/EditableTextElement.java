/*
 * Editable text element: setContent stores a string as placeholder and as the EditableText
 * algorithm's text and source, setWidth passes a complex value's real part to setAlignment, and
 * each then calls update on the algorithm.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.EditableText;
import de.telnetec.math.Complex;

public class EditableTextElement extends TextElementBase {

    public DrawableElement createPrimitive(Visitor v1) {
        return v1.createFor(this);
    }

    public void setContent(String s1) {
        this.placeholder = s1;
        ((EditableText) algorithm).setText(s1);
        ((EditableText) algorithm).setSource(s1);
        algorithm.update();
    }

    public void setWidth(Complex j1) {
        // The real part is truncated toward zero by the int cast.
        setAlignment((int) j1.real);
        algorithm.update();
    }
}
