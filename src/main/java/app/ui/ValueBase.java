package app.ui;

import de.telnetec.math.Vec;

/**
 * Base of values that wrap some other object for a script (a view, a selection, a string): it
 * answers the value queries the wrapped object has no use for.
 */
public abstract class ValueBase implements ScriptValue {

	public boolean isList() {
		return false;
	}

	public boolean equalsValue(ScriptValue val) {
		return ValueOps.lessThan(this, val);
	}

	/**
	 * The value as a one-element list.
	 */
	public ComplexList asList() {
		ComplexList list = new ComplexList();
		list.add(this);
		return list;
	}

	public ScriptValue negate() {
		return this;
	}

	public ScriptValue inverse() {
		return this;
	}

	public boolean isUndefined() {
		return false;
	}

	public void setVector(Vec w) {
	}
}
