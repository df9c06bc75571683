package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * The properties submenu of an element's popup menu: one check box per yes/no attribute of the
 * element (shown label, dashed, ...), ticked as the element has it; changing one changes the
 * element, as one undo step.
 */
public class PropertyMenuItem extends Menu {

	public PropertyMenuItem(final PGElement element, final Dispatcher dispatcher) {
		super(Localizer.getMenu("propertiesThis"));
		Vector attributes = element.getAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			final Undoable attribute = (Undoable) attributes.elementAt(i);
			if (!(attribute instanceof BooleanParameter)) {
				continue;
			}
			Object value;
			try {
				value = element.evaluateWith(attribute, AttributeContext.DEFAULT);
			} catch (UnsupportedAttributeException e) {
				continue;
			}
			CheckboxMenuItem item = new CheckboxMenuItem(AbstractInspector.localizedName(attribute),
					Boolean.TRUE.equals(value));
			item.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					boolean on = e.getStateChange() == ItemEvent.SELECTED;
					ColorMenuItem.apply(dispatcher, element, attribute, new BooleanValue(on));
				}
			});
			add(item);
		}
		setEnabled(getItemCount() > 0);
	}
}
