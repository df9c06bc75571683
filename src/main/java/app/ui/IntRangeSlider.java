/*
 * Panel holding one binding component per integer from min to max inclusive, all sharing one
 * ObservableInt model that starts at 0. Model changes notify this slider, which passes
 * currentValue to every bound Callback, except while setValue is running; the panel repaints in
 * both cases.
 */
package app.ui;

import app.geometry.ColorSource;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class IntRangeSlider extends LayoutPanel implements CompositeElement, Observer {
	
	private ObservableInt model;
	private Vector listeners = new Vector();
	/**
	 * True only during setValue, so values pushed in from outside do not echo back to the
	 * listeners.
	 */
	private boolean updating = false;
	/**
	 * Reads the model live on each call; Integer.MAX_VALUE marks the absent value, as set by
	 * setValue(null).
	 */
	private Value currentValue = new Value() {
		public int asInt() {
			return IntRangeSlider.this.model.getValue();
		}

		public boolean isNull() {
			return IntRangeSlider.this.model.getValue() == Integer.MAX_VALUE;
		}
		
	};
	
	public IntRangeSlider(String name, int min, int max) {
		model = new ObservableInt(name, 0);
		
		// For min 1 and max 3 this adds three components, for 1, 2 and 3; if min exceeds max none
		// are added.
		int i = min;
		while(i <= max) {
			addComponent(AppFactory.createBinding(model, i));
			i++;
		}
		
		model.addObserver(this);
	}

	public void bind(Callback l) {
		listeners.add(l);	
	}

	public void setValue(Object o) {
		// A value equal to the current one triggers no notification in ObservableInt, so no
		// repaint follows either.
		updating = true;
		if(o == null) {
			// no value, using Integer.MAX_VALUE as placeholder
			model.setValue(Integer.MAX_VALUE);
		} else {
			model.setValue((Integer)o);
		}
		updating = false;
	}

	public void update(Observable o, Object arg) {
		if(!updating) {
			Iterator it = listeners.iterator();
			while(it.hasNext()) {
				((Callback)it.next()).invoke(currentValue, false,null);
			}
		}
		repaint();			
	}
}
