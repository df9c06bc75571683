package app.ui;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider over an ObservableInt: it shows the value and sets it while its knob is moved. Its
 * listeners hear when a drag of the knob begins (elementAdded) and when it ends (elementChanged).
 */
public class PropertyListener extends JSlider implements ComponentLike, ChangeListener, Observer {

	private final ObservableInt model;

	private final Vector listeners = new Vector();

	private boolean dragging;

	/** Set while the slider is changed from the model or its range, so no value goes back. */
	private boolean updating;

	/**
	 * The range holds only the model's value at first; onIntChange widens it.
	 */
	public PropertyListener(ObservableInt model) {
		super(model.getValue(), model.getValue(), model.getValue());
		this.model = model;
		addChangeListener(this);
		model.addObserver(this);
	}

	/**
	 * Widens the range of the slider so that it takes in the given value.
	 */
	public void onIntChange(int bound) {
		updating = true;
		if (bound < getMinimum())
			setMinimum(bound);
		if (bound > getMaximum())
			setMaximum(bound);
		updating = false;
	}

	/**
	 * Adds a listener that hears when a drag of the knob begins and ends.
	 */
	public void onColorChange(ElementListener2 listener) {
		listeners.addElement(listener);
	}

	public void stateChanged(ChangeEvent event) {
		if (updating)
			return;
		if (getValueIsAdjusting() && !dragging) {
			dragging = true;
			for (int i = 0; i < listeners.size(); i++)
				((ElementListener2) listeners.elementAt(i)).elementAdded(new TimedEvent(this));
		}
		model.setValue(getValue());
		if (!getValueIsAdjusting() && dragging) {
			dragging = false;
			for (int i = 0; i < listeners.size(); i++)
				((ElementListener2) listeners.elementAt(i)).elementChanged(new TimedEvent(this));
		}
	}

	/**
	 * The model changed elsewhere: the knob follows it.
	 */
	public void update(Observable observable, Object argument) {
		if (model.getValue() != getValue()) {
			updating = true;
			setValue(model.getValue());
			updating = false;
		}
	}
}
