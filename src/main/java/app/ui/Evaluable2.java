/*
 * Anything that yields a ScriptValue and can report whether it is defined.
 */
package app.ui;

public interface Evaluable2 {
	ScriptValue evaluate();
	boolean isDefined();
}
