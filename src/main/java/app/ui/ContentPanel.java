/*
 * Swing panel serving as a layout container; each add runs while holding the default Toolkit's
 * lock, and pack is passed up to the parent.
 */
package app.ui;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JPanel;

public class ContentPanel extends JPanel implements LayoutContainer {

	@Override
	public Component add(Component component) {
		synchronized (Toolkit.getDefaultToolkit()) {
			return super.add(component);
		}
	}
	
	public void setTitle(String title) {
	}
	
	public void pack() {
		// Packs a WindowPort or Window parent; with any other parent nothing happens.
		if (getParent() instanceof WindowPort) {
			((WindowPort) getParent()).pack();
		} else if (getParent() instanceof Window) {
			((Window) getParent()).pack();
		}
	}
	
	@Override
	public Component add(String name, Component component) {
		synchronized (Toolkit.getDefaultToolkit()) {
			return super.add(name, component);
		}
	}

	public void addPanel(String name, ComponentLike panel) {
		// panel must be a Component, or the cast throws.
		add(name, (Component) panel);
	}

	public void setLayoutManager(LayoutManager lp) {
		setLayout(lp);
	}
}
