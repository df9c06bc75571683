package app.ui;

import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Sets an attribute given by name to a value given as text, the way files (setAttribute("name",
 * "value")) and applet pages (param tags) give them. The attribute is looked up among those of
 * the object by its AttributeName; the text is read as the attribute's kind of value.
 */
public class AttributeHelper {

    private static final Logger log = Logger.getLogger("de.telnetec.inspector.AttributeHelper");

    public static void setAttribute(ScriptableElement target, StringPGPair name, StringPGPair value) {
        putAttribute(target, name.text, value.text);
    }

    public static void setAttribute(ScriptableElement target, String name, String value) {
        putAttribute(target, name, value);
    }

    public static void putAttribute(ScriptableElement target, StringPGPair name, StringPGPair value) {
        putAttribute(target, name.text, value.text);
    }

    /**
     * An unknown name, a text that does not fit the attribute, or an attribute the object refuses
     * is logged and leaves the object as it was.
     */
    public static void putAttribute(ScriptableElement target, String name, String value) {
        Undoable attribute = find(target, name);
        if (attribute == null) {
            log.warn("no attribute " + name + " on " + target);
            return;
        }
        try {
            target.runWith(attribute, toValue(attribute, value));
        } catch (NumberFormatException e) {
            log.warn("bad value " + value + " for attribute " + name, e);
        } catch (CinderellaException e) {
            log.warn("cannot set attribute " + name + " to " + value, e);
        } catch (UnsupportedAttributeException e) {
            log.warn("cannot set attribute " + name + " to " + value, e);
        }
    }

    private static Undoable find(ScriptableElement target, String name) {
        Vector attributes = target.getAttributeList();
        for (int i = 0; i < attributes.size(); i++) {
            Undoable attribute = (Undoable) attributes.elementAt(i);
            if (AttributeName.nameOf(attribute).equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * The text as a value of the attribute's kind, in the form evaluateWith gives it and
     * ScriptWriter writes it: true/false, a number, or a text.
     */
    private static Value toValue(Undoable attribute, String text) {
        Object raw;
        if (attribute instanceof BooleanParameter) {
            raw = Boolean.valueOf(text.trim());
        } else if (attribute instanceof DoubleRangeParameter) {
            raw = Double.valueOf(text.trim());
        } else if (attribute instanceof RangedProperty || attribute instanceof IndexedColorType) {
            raw = new Integer((int) Double.parseDouble(text.trim()));
        } else {
            raw = text;
        }
        Value value = attribute.createValue(raw);
        return value != null ? value : new TextValue(text);
    }
}
