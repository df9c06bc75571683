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
	
	public void setState(boolean p_flag) {
		updating= true;
		setSelected(p_flag);
		updating= false;
	}
	
	public void bind(Callback p_c) {
		listeners.add(p_c);
	}
	
	public void setValue(Object p_o) {
		if (p_o == null) {
			setState(false);
		} else {
			setState(((Boolean)p_o).booleanValue());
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
