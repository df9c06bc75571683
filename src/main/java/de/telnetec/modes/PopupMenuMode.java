package de.telnetec.modes;

import app.ui.Localizer;
import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.Preferences;
import app.ui.DrawableElement;
import app.ui.SwingUtil;
import app.ui.ElementList;

import de.telnetec.Cindy;
import de.telnetec.math.Vec;

import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

/**
 * 
 * Displays a popup menu for a port or an element.
 * 
 */
public class PopupMenuMode extends AbstractMode {

	/**
	 * pressPending records that a plain press opened a menu. Both flags are cleared only by
	 * resetTool.
	 */
	private boolean menuShown = false, pressPending = false;

	private PopupMenu lastMenu;

	public void mouseReleased(MouseEvent me, Vec pos, final DrawContext port) {
		// Some platforms report the popup trigger on release rather than press, so both events are
		// checked.
		if (pressPending || me.isPopupTrigger()) {
			menuShown = true;
			showPopup(me);
		}
	}

	public void mousePressed(MouseEvent me, Vec pos, DrawContext port) {
		if (me.isPopupTrigger()) {
			menuShown = true;;
			showPopup(me);
		} else if (! menuShown) {
			pressPending = true;
			showPopup(me);
		}
	}

	/**
	 * 
	 * Creates a menu with the context menus of all elements at (x,y)
	 * 
	 * @param me
	 *            the mouse event where x and y are the port coordinates.
	 */
	private void showPopup(MouseEvent me) {
		final DrawContext source = (DrawContext) me.getSource();
		final int x = me.getX();
		final int y = me.getY();

		ElementList hits = new ElementList();
		source.collectAt(hits, x, y);
		int hitCount = hits.getSize();
		PopupMenu menu;

		if (hitCount > 1) {

			// Choose between context menus on several Elements
			menu = new PopupMenu(Localizer.getMenu("whichObject"));
			for (int i = 0; i < hitCount; i++) {
				PopupMenu item = hits.get(i).createPopupMenu(dispatcher);
				if (item != null) {
					menu.add(item);
				}
			}
			if (!Cindy.classic && !Preferences.isRestricted()) {
				DrawableElement.addInspectItem(dispatcher, menu, hits.getElements(), source);
			}

		} else if (hitCount == 1) {

			// Context menu on a single Element
			menu = hits.get(0).createPopupMenu(dispatcher);
			if (menu != null && Preferences.getBoolean("cinderella.showtitleonpopup")) {
				menu.insert(menu.getLabel(), 0);
				menu.insertSeparator(1);
			}
		} else {

			// Context menu on the port background
			menu = source.createCanvasMenu(dispatcher);
		}

		// A hit element or the canvas may supply no menu, and then nothing is shown. An AWT
		// PopupMenu must be added to a component before show.
		if (menu != null) {
			SwingUtil.getComponent(source).add(menu);
			// Shown later on the event thread, after the current mouse event finishes; the menu
			// shown before is taken off its component there.
			SwingUtil.invokeLater(new Runnable() {
				public void run() {
					if (lastMenu != null && lastMenu.getParent() != null) {
						lastMenu.getParent().remove(lastMenu);
					}
					lastMenu = menu;
					menu.show(SwingUtil.getComponent(source), SwingUtil.screenX(source, x),
							SwingUtil.screenY(source, y));
				}
			});
		}
	}

	public void resetTool() {
		pressPending = false;
		menuShown = false;
	}
}
