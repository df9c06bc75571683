/*
 * Named integer that notifies its observers when set to a new value, or on every set when
 * alwaysNotify is true.
 */
package app.ui;

import java.util.Observable;

public class ObservableInt extends Observable {

	public int value;
	public boolean alwaysNotify = false;
	public String name;
	
	/**
	 * The field starts at 0, so an initial value of 0 sends no notification; name is assigned only
	 * after that first setValue.
	 */
	public ObservableInt(String name, int i) {
		setValue(i);
		this.name = name;
	}
	
	/**
	 * alwaysNotify is set before setValue, so with it true even an initial value of 0 notifies.
	 */
	public ObservableInt(String name, int i, boolean alwaysNotify) {
			this.alwaysNotify = alwaysNotify;
			setValue(i);
			this.name = name;
		}
	
	public synchronized void setValue(int i) {
		// With value 5 and alwaysNotify false, setValue(5) changes nothing and notifies no one;
		// setValue(6) stores 6, marks the object changed and notifies.
		if(alwaysNotify || i != this.value) {
			value = i;
			this.setChanged();
			notifyObservers();
		}
	}
	
	public int getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
}
