/*
 * A Swing button whose popup trigger opens a menu built from its DispatchAction array, one item
 * per action.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A Swing push button with a text label. Further actions, when set, are offered in a popup menu.
 */
public class TextButton extends JButton implements ToolButton {

	private DispatchAction[] actions;

	public TextButton(String label) {
		super(label);
		// Both press and release are checked, because the popup trigger comes on press on some
		// platforms and on release on others.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybeShowActions(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShowActions(e);
			}
		});
	}

	public void setLabel(String label) {
		setText(label);
	}

	public void setActions(DispatchAction[] actions) {
		this.actions = actions;
	}

	private void maybeShowActions(MouseEvent e) {
		// A null or empty array shows no menu, so setActions(null) turns the menu off.
		if (!e.isPopupTrigger() || actions == null || actions.length == 0) {
			return;
		}
		// The menu is rebuilt on each trigger, so newly set actions show next time.
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < actions.length; i++) {
			final DispatchAction action = actions[i];
			// The item text is the localized name of the action's key.
			JMenuItem item = new JMenuItem(Localizer.getName(action.getKey()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					action.actionPerformed(ae);
				}
			});
			menu.add(item);
		}
		// Shown at the click point, relative to this button.
		menu.show(this, e.getX(), e.getY());
	}
}
