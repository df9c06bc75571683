package app.ui;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * An AWT check box with a label; bound callbacks hear of every change the user makes.
 */
public class LabeledCheckbox extends Checkbox implements CheckboxPort {

	private final Vector callbacks = new Vector(2);

	private final Value value = new Value() {
		public boolean asBoolean() {
			return getState();
		}
	};

	public LabeledCheckbox(String label) {
		super(label);
		setFont(Fonts.dialogFont);
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				for (int i = 0; i < callbacks.size(); i++) {
					((Callback) callbacks.elementAt(i)).invoke(value, false, null);
				}
			}
		});
	}

	public void bind(Callback callback) {
		callbacks.addElement(callback);
	}

	/**
	 * Null and anything but Boolean.TRUE clear the box; AWT does not report this change.
	 */
	public void setValue(Object newValue) {
		setState(Boolean.TRUE.equals(newValue));
	}
}
