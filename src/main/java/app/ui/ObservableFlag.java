/*
 * Named boolean flag whose setValue notifies observers when the value changes, or on every call if
 * alwaysNotify is set.
 */
package app.ui;

import java.util.Observable;

public class ObservableFlag extends Observable {
	public boolean value;
	private boolean alwaysNotify=false;
	private String name;


	public ObservableFlag(String name, boolean checked) {
		super();
		setValue(checked);
		this.name = name;
	}
	public ObservableFlag(String name, boolean checked, boolean n) {
		// alwaysNotify is set before setValue, so it already applies to the initial value.
		alwaysNotify = n;
		setValue(checked);
		this.name = name;
	}

	public void setValue(boolean what) {
		if (alwaysNotify || what!=value) {
			value = what;
			setChanged();
			notifyObservers();
		}
	}

	/** The same as setValue. */
	public void set(boolean what) {
		setValue(what);
	}

	public boolean getValue() {
		return value;
	}
	public String getName() {
		return name;
	}
}
