package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

/**
 * Defines a generic layout container
 */
public class LayoutPanel extends Container implements LayoutContainer {
	
	/** do nothing
	 * @param title the title
	 */
	public void setTitle(final String title) {}

	/**
	 * lays out this panel and all enclosing containers
	 */
	public void pack() {
		// Invalidates this panel, lays out each ancestor from the nearest up to the root, and only
		// then validates and lays out this panel itself.
		LayoutHelper.prepare();
		Component component = this;
		invalidate();
		while (component.getParent() != null) {
			component = component.getParent();
			if (component instanceof Container) {
				component.doLayout();
			}
		}
		validate();
		doLayout();
	}

	/** minimum size */
	private static final transient Dimension MIN_SIZE = new Dimension(1, 1);

	/**
	 * Always 1x1, whatever the content.
	 */
	public Dimension getMinimumSize() {
		return MIN_SIZE;
	}

	public Dimension getSize() {
		Dimension size = super.getSize();
		// Only a 0x0 size is replaced by 1x1. A size with just one zero dimension is returned
		// unchanged.
		if (size.width == 0 && size.height == 0) {
			return MIN_SIZE;
		}
		return size;
	}

	/**
	 * Constructs a panel with an EasyLayout layout manager.
	 */
	public LayoutPanel() {
		super();
		setLayout(new EasyLayout());
	}


	/**
	 * overwrite default update method
	 * 
	 * @param g graphical context that will be updated
	 */
	public void update(final Graphics g) {
		// Goes straight to paint instead of the default update handling.
		paint(g);
	}

	/**
	 * Add component "c" to the layout.
	 * 
	 * @param c the component to add
	 */
	public void addComponent(final ComponentLike c) {
		if (getLayout() instanceof EasyLayout) {
			// Under EasyLayout the first component gets the "*c" constraint and later ones get
			// "c". Other layout managers get no constraint.
			if (getComponentCount() == 0) {
				add("*c", (Component) c);
			} else {
				add("c", (Component) c);
			}
		} else {
			add((Component) c);
		}
	}

	/**
	 * Add a component under the given constraint name.
	 * 
	 * @param name the constraint name
	 * @param c the component to add
	 */
	public void addPanel(final String name, final ComponentLike c) {
		add(name, (Component) c);
	}

	/** set the layout manager */
	public void setLayoutManager(final LayoutManager margin) {
		setLayout(margin);
	}

}
