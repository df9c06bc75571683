package app.ui;

import de.telnetec.math.Vec;

/**
 * Script value; formulas check isUndefined before evaluating an argument.
 */
public interface ScriptValue extends Expression {

	/**
	 * True for a node whose value must still be computed; plain values give false.
	 */
	public default boolean isZero() {
		return false;
	}

	public boolean isList();

	/**
	 * Ordering test used by sorting: true when this value sorts before val.
	 */
	public boolean equalsValue(ScriptValue val);

	public String toText();

	/**
	 * The text shown for this value under the given display settings.
	 */
	public default String format(AttributeContext ctx) {
		return toText();
	}

	public ComplexList asList();

	public ScriptValue negate();

	/**
	 * A copy that may be stored without being changed by later operations on this value.
	 */
	public ScriptValue inverse();

	/**
	 * Formulas return NULL for an undefined argument.
	 */
	public boolean isUndefined();

	public void setVector(Vec w);

	/**
	 * Truth of a value used as a condition; only true and non-empty lists count.
	 */
	public default boolean isComplex() {
		return false;
	}
}
