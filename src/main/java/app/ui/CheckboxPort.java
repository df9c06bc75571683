/*
 * Contract for a checkbox-like component that takes item listeners and gets and sets a boolean
 * state.
 */
package app.ui;

import java.awt.event.ItemListener;

public interface CheckboxPort extends ComponentLike, Binding {   

	public void addItemListener (ItemListener component);
	
	public boolean getState();

	public void setState (boolean state);
	
}
