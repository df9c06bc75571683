/*
 * AWT text field that can mirror an ObservableDouble or ObservableInt and write typed numbers
 * back, and that can notify Callback objects with its text. The numeric constructors show the
 * model's value, rewrite the text whenever the model notifies, and on Enter parse the text and set
 * the model, ignoring text that does not parse. bind registers callbacks that fire on Enter or on
 * focus loss.
 */
package app.ui;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class ValueTextField extends TextField implements TextWidget {

    private static final Logger log = Logger.getLogger("cinderella.toolkit.TextFieldWrapper");
    /**
     * Shared formats: decimals show one fractional digit, as 2.36 becomes "2.4"; integers show no
     * grouping, as 1234 stays "1234".
     */
    private static final NumberFormat decimalFormat = new DecimalFormat("0.0");
    private static final NumberFormat integerFormat = new DecimalFormat("0");
    /**
     * listeners holds Callback objects in bind order, and notifyListeners calls them in that
     * order.
     */
    private ArrayList listeners;

    public ValueTextField(int i) {
        super(i);
        listeners = new ArrayList();
        setFont(Fonts.dialogFont);
    }

    public ValueTextField(ObservableDouble dv, int i) {
        this(i);
        dv.addObserver(new Observer() {
            private final ValueTextField owner;

            public void update(Observable o, Object arg) {
                ObservableDouble observed = (ObservableDouble) o;
                // "./." marks an undefined value
                if (!Double.isNaN(observed.getValue()))
                    owner.setText(getDecimalFormat().format(observed.getValue()));
                else
                    owner.setText("./.");
            }

            {
                owner = ValueTextField.this;
            }
        });
        addActionListener(new ActionListener() {
            private final ObservableDouble model;
            private final ValueTextField owner;

            public void actionPerformed(ActionEvent actionevent) {
                try {
                    // Text that does not parse leaves the model unchanged; "NaN" or "Infinity"
                    // does parse as a double.
                    double value = Double.parseDouble(owner.getText());
                    model.setValue(value);
                } catch (NumberFormatException numberformatexception) {
                }
            }

            {
                owner = ValueTextField.this;
                model = dv;
            }
        });
        // The first text comes from concatenation, not decimalFormat, so 2.345 shows as "2.345"
        // until the model notifies and it becomes "2.3".
        setText(dv.getValue() + "");
    }

    public ValueTextField(ObservableInt iv, int i) {
        this(i);
        iv.addObserver(new Observer() {
            private final ValueTextField owner;

            public void update(Observable o, Object arg) {
                ObservableInt observed = (ObservableInt) o;
                // Integer.MIN_VALUE marks an undefined value
                if (observed.getValue() != Integer.MIN_VALUE)
                    owner.setText(getIntegerFormat().format(observed.getValue()));
                else
                    owner.setText("./.");
            }

            {
                owner = ValueTextField.this;
            }
        });
        addActionListener(new ActionListener() {
            private final ObservableInt model;
            private final ValueTextField owner;

            public void actionPerformed(ActionEvent actionevent) {
                try {
                    // parseInt rejects decimals and surrounding spaces, so only plain integer text
                    // updates the model.
                    int value = Integer.parseInt(owner.getText());
                    model.setValue(value);
                } catch (NumberFormatException numberformatexception) {
                    return;
                }
            }

            {
                owner = ValueTextField.this;
                model = iv;
            }
        });
        // Shows the raw value until the first notification applies integerFormat.
        setText(iv.getValue() + "");
    }

    public void bind(Callback callback) {
        listeners.add(callback);
        // Only the first bind adds the action and focus listeners, so each callback fires once per
        // Enter or focus loss rather than once per bind.
        if (listeners.size() == 1) {
            addActionListener(new ActionListener() {
                private final ValueTextField owner;

                public void actionPerformed(ActionEvent actionevent) {
                    ValueTextField.fireListeners(owner);
                }

                {
                    owner = ValueTextField.this;
                }
            });
            addFocusListener(new FocusAdapter() {
                private final ValueTextField owner;

                public void focusLost(FocusEvent focusevent) {
                    ValueTextField.fireListeners(owner);
                }

                {
                    owner = ValueTextField.this;
                }
            });
        }
    }

    /**
     * Both branches leave the field editable; a non-null value must be a String or the cast fails.
     */
    public void setValue(Object value) {
        if (value == null) {
            setText("");
            setEditable(true);
        } else {
            setText((String) value);
            setEditable(true);
        }
    }

    /**
     * Reads getText once per callback, so all callbacks see the same text unless one of them
     * changes it.
     */
    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Callback) listeners.get(i)).invoke(new TextValue(getText()), false, null);
        }

    }

    public static NumberFormat getDecimalFormat() {
        return decimalFormat;
    }

    public static NumberFormat getIntegerFormat() {
        return integerFormat;
    }

    public static void fireListeners(ValueTextField ci) {
        ci.notifyListeners();
    }

}
