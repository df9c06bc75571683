package app.geometry;

import app.ui.DrawableElement;
import app.ui.ObservableFlag;
import app.ui.Visitor;

import de.telnetec.geometry.PGElement;

/**
 * An element whose value is a truth value, such as whether a relation between two elements holds.
 */
public class ValueElement extends PGElement {

    public ObservableFlag valueInput = new ObservableFlag("value", true);

    public String getTypeCode() {
        return "b";
    }

    public String getLocation(app.ui.AttributeContext context) {
        return valueInput.value ? "true" : "false";
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }
}
