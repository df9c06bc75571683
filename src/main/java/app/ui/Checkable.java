/*
 * Declares one query, for whether an implementing object is checked.
 */
package app.ui;

public
interface Checkable {
	public boolean isChecked();
}
