package app.ui;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A menu entry for one value of an observable choice: it is checked while the model has that
 * value, and choosing it sets the model to it. Its label is the name of the model name followed by
 * the value, "angleFormat" and 2 giving the key "angleFormat2".
 */
public class SelectionMenuItem extends CheckboxMenuItem implements ItemListener, Observer {

	private final ObservableInt intModel;

	private final ObservableValue valueModel;

	private final int intValue;

	private final Object value;

	public SelectionMenuItem(ObservableInt model, int value) {
		super(Localizer.getName(model.getName() + value));
		this.intModel = model;
		this.intValue = value;
		this.valueModel = null;
		this.value = null;
		init(model);
	}

	public SelectionMenuItem(ObservableValue model, Object value) {
		super(Localizer.getName(model.getName() + value));
		this.valueModel = model;
		this.value = value;
		this.intModel = null;
		this.intValue = 0;
		init(model);
	}

	private void init(Observable model) {
		setState(isChosen());
		addItemListener(this);
		model.addObserver(this);
	}

	private boolean isChosen() {
		if (intModel != null) {
			return intModel.getValue() == intValue;
		}
		return value == null ? valueModel.getValue() == null : value.equals(valueModel.getValue());
	}

	public void itemStateChanged(ItemEvent e) {
		// choosing the checked entry again leaves it checked
		if (intModel != null) {
			intModel.setValue(intValue);
		} else {
			valueModel.setValue(value);
		}
		setState(isChosen());
	}

	public void update(Observable o, Object arg) {
		// setState fires no ItemEvent, so this does not loop back into the model
		setState(isChosen());
	}
}
