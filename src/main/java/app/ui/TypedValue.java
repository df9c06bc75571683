package app.ui;

/**
 * Anything that reports a type code: 1 boolean, 2 complex number, 8 variable, 9 user function
 * call, 11 geometric element, 12 parse error, 13 string, 14 list.
 */
public interface TypedValue {
	public int getType();
}
