package app.ui;

import app.geometry.ColorSource;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The color submenu of an element's popup menu: one entry per color of the color table
 * ("color.N" names it); choosing one gives the element that color, as one undo step.
 */
public class ColorMenuItem extends Menu {

	/** The colors offered: the named entries at the start of the color table. */
	private static final int COLORS = 9;

	public ColorMenuItem(final PGElement element, final Dispatcher dispatcher) {
		super(Localizer.getMenu("colorThis"));
		int count = Math.min(COLORS, ColorSource.BRIGHT_COLORS.length);
		for (int i = 0; i < count; i++) {
			final int index = i;
			MenuItem item = new MenuItem(Localizer.getName("color." + i));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					apply(dispatcher, element, PGElement.APPEARANCE_ATTR, new IndexedColorValue(new Integer(index)));
				}
			});
			add(item);
		}
	}

	/**
	 * Sets the attribute of the element on the kernel's task queue, records the change for undo
	 * and redraws the views.
	 */
	static void apply(final Dispatcher dispatcher, final PGElement element, final Undoable attribute, final Value value) {
		Dispatcher.taskQueue.post(new Task() {
			public void execute() {
				AttributeIndex index = new AttributeIndex();
				index.addObject(attribute, element);
				index.setValue(attribute, value, false, null, dispatcher);
			}

			public void finish() {
			}

			public Dispatcher getDispatcher() {
				return dispatcher;
			}
		});
		Dispatcher.taskQueue.finish(dispatcher);
	}
}
