package app.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolling Swing list of strings showing the given number of rows. Item listeners hear of
 * every finished change of the selection, as from an AWT list.
 */
public class ListPane extends JScrollPane implements ItemSelector, ItemSelectable {

	private final DefaultListModel model = new DefaultListModel();

	private final JList list = new JList(model);

	private final Vector itemListeners = new Vector(2);

	public ListPane(int rows, boolean multipleMode) {
		list.setVisibleRowCount(rows);
		list.setSelectionMode(multipleMode ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		list.setFont(Fonts.dialogFont);
		setViewportView(list);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int index = list.getSelectedIndex();
				ItemEvent ev = new ItemEvent(ListPane.this, ItemEvent.ITEM_STATE_CHANGED,
						index < 0 ? null : model.getElementAt(index),
						index < 0 ? ItemEvent.DESELECTED : ItemEvent.SELECTED);
				for (int i = 0; i < itemListeners.size(); i++) {
					((ItemListener) itemListeners.elementAt(i)).itemStateChanged(ev);
				}
			}
		});
	}

	public void add(String label) {
		model.addElement(label);
	}

	public void addItemListener(ItemListener listener) {
		itemListeners.addElement(listener);
	}

	public void removeItemListener(ItemListener listener) {
		itemListeners.removeElement(listener);
	}

	public Object[] getSelectedObjects() {
		return list.getSelectedValues();
	}

	public int[] getSelectedIndexes() {
		return list.getSelectedIndices();
	}

	public void select(int index) {
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
	}

	/**
	 * Sets a client property of the list, such as a look and feel style hint.
	 */
	public void setProperty(String key, Object value) {
		list.putClientProperty(key, value);
	}
}
