/*
 * Menu checkbox kept in step with an ObservableFlag: user toggles write the new state into the
 * flag, and update copies the flag's value back into the checkbox.
 */
package app.ui;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class CheckboxMenuEntry extends CheckboxMenuItem implements ItemListener, Observer{
	
	private ObservableFlag model;
	
	private CheckboxMenuEntry(){}
	
	/**
	 * Initial state comes from the flag's value, and the label is looked up through Messages by
	 * the flag's name. The constructor does not register this entry as an observer of the flag, so
	 * update runs only if that is done elsewhere.
	 */
	public CheckboxMenuEntry(ObservableFlag model) {
		addItemListener(this);
		setState(model.value);
		this.model = model;
		setLabel(Messages.getName(model.getName()));
	}	
	
	public void itemStateChanged(ItemEvent e) {
		model.setValue(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);		
	}


	public void update(Observable o, Object arg) {
		setState(model.value);
	}
}
