/*
 * A Swing check box that calls every bound callback when the user toggles it, but stays silent
 * when the program changes its state through setState or setValue. Each callback gets the same
 * value object, whose asBoolean reads the live selection at call time.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;

/**
 * observable check box
 */
public class ObservableCheckBox extends JCheckBox implements CheckboxPort {
	
	private ArrayList listeners= new ArrayList(2);
	private Value v= new Value() {
			public boolean asBoolean() {
				return ObservableCheckBox.this.getState();
			}
		};
	/**
	 * True only while setState is changing the selection. The item listener reads it to tell
	 * program changes from user clicks.
	 */
	private boolean updating=false;
	public ObservableCheckBox(String text) {
		super(text);
		initialize();
	}
	public ObservableCheckBox() {
		initialize();
	}
	
	public boolean getState() {
		return isSelected();
	}
	
	public void setState(boolean state) {
		updating= true;
		// setSelected fires the item event before returning, so the flag is still set when the
		// listener runs.
		setSelected(state);
		updating= false;
	}
	
	public void bind(Callback callback) {
		listeners.add(callback);
	}
	
	public void setValue(Object newValue) {
		// Null unchecks the box. Any other value must be a Boolean, or the cast throws.
		if (newValue == null) {
			setState(false);
		} else {
			setState(((Boolean)newValue).booleanValue());
		}
	}
	
	private void initialize() {
		setFont(Fonts.inspectorFont);
		addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ev) {
					if (updating) {
						return; // ignore message, came not from user
					}
					Iterator it= listeners.iterator();
					while (it.hasNext()) {
						Callback c= (Callback)it.next();
						c.invoke(v, false, null);
					}
				}
			});
	}
}
