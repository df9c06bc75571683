package app.ui;

/**
 * Thrown by a prover codec when an element has too few incidences to give a condition, so the
 * construction yields no formula for it.
 */
public class FormulaException extends Exception {

	public FormulaException() {
		super("no condition for the element");
	}
}
