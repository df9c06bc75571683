/*
 * An AWT drop-down that can show localized labels while reporting untranslated strings. In
 * translated mode add puts the Localizer.lookup label into the Choice and the original string into
 * rawItems, so index i of rawItems matches displayed item i. The value provider, setValue and the
 * wrapped item events all translate through that index or through lookup. Selection callbacks fire
 * from the item listener registered in the constructor, and setValue raises settingValue so that
 * listener skips them while it selects.
 */
package app.ui;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

public class ChoiceBox extends Choice implements ScriptComboBox {

	private Vector selectionListeners = new Vector(2);
	private Vector itemListeners = new Vector(2);
	/**
	 * Returns the raw string of the selected item in translated mode and the shown label
	 * otherwise; this is the value each selection callback receives.
	 */
	private Value valueProvider = new Value() {
		public String asString() {
			String result;
			if (translated) {
				result = (String) rawItems.get(getSelectedIndex());
			} else {
				result = getSelectedItem();
			}
			return result;
		}
	};
	private boolean settingValue = false;
	private boolean translated;
	private ArrayList rawItems = new ArrayList();

	public ChoiceBox(boolean translatedChoice) {

		translated = translatedChoice;
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (settingValue) {
					return;
				}

				for (int i = 0; i < selectionListeners.size(); i++) {
					((Callback) selectionListeners.elementAt(i))
							.invoke(valueProvider, false, null);
				}
			}
		});

	}

	public void addSelectionListener(Callback listener) {
		selectionListeners.add(listener);
	}

	public void setValue(Object object) {
		settingValue = true;
		if (object != null) {
			if (translated) {
				select(Localizer.lookup((String) object));
			} else {
				select((String) object);
			}
		}
		settingValue = false;
	}

	public void add(String string) {
		if (translated) {
			super.add(Localizer.lookup(string));
			rawItems.add(string);
		} else {
			super.add(string);
		}
	}

	public void removeAll() {
		super.removeAll();
		rawItems.clear();
	}

	public synchronized void addItemListener(ItemListener l) {
		if (translated) {
			itemListeners.add(l);
			if (itemListeners.size() == 1) {
				// The wrapper is registered with the Choice only on the first listener. It
				// rebuilds each event with the raw string from rawItems as its item before passing
				// it to every stored listener.
				super.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						String origLabel = (String) rawItems.get(
								getSelectedIndex());
						ItemEvent e2 = new ItemEvent(e.getItemSelectable(),
								e.getID(), origLabel, e.getStateChange());
						for (int i = 0; i < itemListeners.size(); i++) {
							((ItemListener) itemListeners.elementAt(i))
									.itemStateChanged(e2);
						}
					}
				});
			}
		} else {
			super.addItemListener(l);
		}
	}

}
