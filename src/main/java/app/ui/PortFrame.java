/*
 * A Swing frame whose content pane is laid out by a PortLayout, and getPort reaches the drawing
 * context through that layout. Components and panels are added to the content pane under a
 * position string. findToolbar searches the pane's direct children for a ComponentContainer whose
 * title equals the requested type. Closing the window does not hide or dispose it by itself.
 */
package app.ui;

import app.geometry.Settings2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class PortFrame extends JFrame implements AppWindow, PortContainer {

	private static final Logger logger = Logger.getLogger("de.telnetec.controls.PortFrame");

	public String getTitleId() {
		return null;
	}
	
	public void addComponent(Component c, String at) {
		add(at, c);
	}

	public DrawContext getPort() {
		// This works only while the layout is a PortLayout; after setLayoutManager sets another
		// manager, the cast fails.
		return ((PortLayout) getContentPane().getLayout()).getPort();
	}

	private PortFrame() {
	}

	public void setLayoutManager(LayoutManager lm) {
		getContentPane().setLayout(lm);
	}

	public ComponentContainer findToolbar(String toolbarType) {
		System.out.println("toolbartype = "+toolbarType);
		// Only direct children of the content pane are searched, and each step is printed to
		// standard output.
		for (int i=0; i<getContentPane().getComponents().length; i++) {
			Component c = getContentPane().getComponents()[i];
			System.out.println("component = "+c);
			if (c instanceof ComponentContainer) {
				ComponentContainer cont = (ComponentContainer) c;
				String id = cont.getTitle();
				System.out.println("id = "+id);
				// Container titles must not be null, because equals is called on them. The match
				// is case-sensitive.
				if (id.equals(toolbarType))
					return cont;
			}
		}
		return null;
	}

	public PortFrame(String title) {
		super(title);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		logger.debug("portframe instantiation");
		setLayoutManager(new PortLayout());
	}

	public void removeAll() {
		getContentPane().removeAll();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void addPanel(String where, ComponentLike bi) {
		getContentPane().add(where, ((java.awt.Component) bi));
	}
	
	/**
	 * The size comes from the screen size recorded in Settings2, minus 22 pixels of height.
	 */
	public void fitToScreen() {
		setSize(Settings2.screenSize.width, 
				Settings2.screenSize.height-22);
	}

}
