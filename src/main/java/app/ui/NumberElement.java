/*
 * A geometry element that holds one complex value, which also goes to any registered event handler
 * container and is taken out again on removal. isDefined keeps the enabled and hidden flags in
 * step with whether the value is defined. The script attribute "val" maps to code 1, which
 * fillValue answers with a copy of the value. isReachableFrom matches only another element of the
 * same class with an equal value, and isCompatibleWith is always false.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import org.apache.log4j.Logger;

public class NumberElement extends PGElement {
    private static final Logger LOG = Logger
            .getLogger("de.telnetec.geometry.PGNumber");

    public Complex value = new Complex();

    public void addEventHandler(Container2 eh) {
        super.addEventHandler(eh);
        eh.add(value);
    }

    public void removeEventHandler(Container2 eh) {
        super.removeEventHandler(eh);
        eh.remove(value);
    }

    /**
     * hidden becomes true only on a call that finds the element enabled, the value now undefined
     * and visibility nonzero; enabled then takes the new definedness. For example, enabled=true,
     * an undefined value and visibility 1 give hidden=true and enabled=false. A repeated call then
     * gives hidden=false, because enabled is already false.
     */
    public boolean isDefined() {
        boolean newval = value.isDefined();
        hidden = enabled && !newval
                && appearance.visibility != 0;
        enabled = newval;
        return newval;
    }

    public boolean isReachableFrom(PGElement from) {
        LOG.debug(from);
        LOG.debug(this);

        // The classes are compared exactly, so an instance of a subclass never matches this class
        // or the reverse.
        boolean r = from.getClass() == getClass()
                && ((NumberElement) from).value.isEqual(value);
        LOG.debug(r ? "True" : "False");
        return r;
    }

    public boolean isCompatibleWith(PGElement from) {
        return false;
    }

    public String getTypeCode() {
        return "z";
    }

    public String getLocation(AttributeContext s) {
        StringBuffer buffer = new StringBuffer(30);
        AttributeContext.appendValue(buffer, value);
        return buffer.toString();
    }

    public Complex previousValue = new Complex();

    public int getAttributeCode(String name) {
        if (name.equals("val"))
            return 1;
        else
            return super.getAttributeCode(name);
    }

    public void fillValue(int code, ScriptNode node) {
        switch (code) {
        case 1:
            // The node gets its own complex from newComplex, filled through assign, rather than a
            // reference to this element's value field.
            node.result = node.newComplex();
            ((Complex) node.result).assign(value);
            break;
        default:
            super.fillValue(code, node);
        }
    }

    public DrawableElement createPrimitive(Visitor visitor) {
        return visitor.createFor(this);
    }

    /**
     * Creates the value if it is null and returns the element's own value object itself, not a new
     * one.
     */
    public ScriptValue getEmptyValue() {
        if (value == null)
            value = new Complex();
        value.assign(value);
        return value;
    }

    public boolean isDependent() {
        return true;
    }

    /**
     * A script reading the name of a number gets the number.
     */
    public boolean hasScriptValue() {
        return true;
    }

}
