package app.ui;

import de.telnetec.geometry.StringPGPair;

/**
 * The attribute setter of AttributeHelper under the name the graph matrix calls: apply sets the
 * named attribute of the target to the value read from the text.
 */
public class AttributeOps extends AttributeHelper {

	public static void apply(ScriptableElement target, StringPGPair name, StringPGPair value) {
		setAttribute(target, name, value);
	}

	public static void apply(ScriptableElement target, String name, String value) {
		putAttribute(target, name, value);
	}
}
