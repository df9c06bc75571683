package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * A Swing text field, optionally bound both ways to an observable number: a change of the model
 * rewrites the text, and Enter parses the text into the model. Text that does not parse is
 * ignored.
 */
public class TextWidgetField extends JTextField implements TextWidget {

	private final Vector callbacks = new Vector(2);

	public TextWidgetField(int columns) {
		super(columns);
		setFont(Fonts.dialogFont);
	}

	public TextWidgetField(String text, int columns) {
		this(columns);
		setText(text);
	}

	public TextWidgetField(final ObservableDouble model, int columns) {
		this(columns);
		model.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				showDouble(model.getValue());
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					model.setValue(Double.parseDouble(getText().trim()));
				} catch (NumberFormatException ex) {
					// not a number: the model keeps its value
				}
			}
		});
		showDouble(model.getValue());
	}

	public TextWidgetField(final ObservableInt model, int columns) {
		this(columns);
		model.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				showInt(model.getValue());
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					model.setValue(Integer.parseInt(getText().trim()));
				} catch (NumberFormatException ex) {
					// not a number: the model keeps its value
				}
			}
		});
		showInt(model.getValue());
	}

	private void showDouble(double v) {
		// "./." marks an undefined value, as in ValueTextField
		setText(Double.isNaN(v) ? "./." : ValueTextField.getDecimalFormat().format(v));
	}

	private void showInt(int v) {
		setText(v == Integer.MIN_VALUE ? "./." : ValueTextField.getIntegerFormat().format(v));
	}

	/**
	 * Bound callbacks hear of the text on Enter and when the field loses the focus.
	 */
	public void bind(Callback callback) {
		callbacks.addElement(callback);
		if (callbacks.size() == 1) {
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireCallbacks();
				}
			});
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					fireCallbacks();
				}
			});
		}
	}

	private void fireCallbacks() {
		final String text = getText();
		Value v = new Value() {
			public String asString() {
				return text;
			}
		};
		for (int i = 0; i < callbacks.size(); i++) {
			((Callback) callbacks.elementAt(i)).invoke(v, false, null);
		}
	}

	/**
	 * Null clears the field; any other value is shown as its string.
	 */
	public void setValue(Object newValue) {
		setText(newValue == null ? "" : newValue.toString());
		setEditable(true);
	}
}
