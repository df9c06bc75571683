/*
 * Contract for an item that takes a complex value and supplies text to present it.
 */
package app.ui;

import de.telnetec.math.Complex;

public interface ValueHolder {
	void setValue(Complex c);

	String getLabel();

	Undoable getItem();

	String getKey();

	String getDescription();
}
