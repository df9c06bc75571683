package app.ui;

import java.util.Vector;

/**
 * Reads an attribute of an object by its name, as the inspector shows it; the script's inspect
 * function uses it.
 */
public class ElementInspector {

	private ElementInspector() {
	}

	/**
	 * The value of the attribute with the given name (AttributeName) on the object or, when it
	 * has none of that name, on its children; null when none has it or it cannot be read.
	 */
	public static Object inspect(ScriptableElement object, String name) {
		if (object == null) {
			return null;
		}
		Vector attributes = object.getAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			Undoable attribute = (Undoable) attributes.elementAt(i);
			if (AttributeName.nameOf(attribute).equals(name)) {
				try {
					return object.evaluateWith(attribute, AttributeContext.DEFAULT);
				} catch (UnsupportedAttributeException e) {
					return null;
				}
			}
		}
		ScriptableElement[] children = object.getChildren();
		for (int i = 0; i < children.length; i++) {
			Object value = inspect(children[i], name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * The value as the text the inspector shows.
	 */
	public static TextValue toValue(Object value) {
		return new TextValue(String.valueOf(value));
	}
}
