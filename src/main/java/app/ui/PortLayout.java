/*
 * Places up to five components in a window. The north and south bars span the full width, west and
 * east panels sit in the band between them, and the centre view takes what is left. Each slot
 * holds one component, so adding to a taken slot replaces it. The preferred size adds the view's
 * own or default size to the panel widths and to the bar heights measured at that width. All work
 * runs under the container's tree lock.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays out a view window: the view fills the middle, tool bars take the full width above
 * ("North") and below ("South") it, and panels may stand left ("West") and right ("East") of it.
 * A tool bar that wraps its buttons into rows says through IndexMapper how high it must be at the
 * window's width.
 */
public class PortLayout implements LayoutManager2 {

	/** Size of the view when it has no preferred size of its own. */
	public static final Dimension DEFAULT_VIEW_SIZE = new Dimension(600, 450);

	private Component north;
	private Component south;
	private Component east;
	private Component west;
	private Component center;

	/**
	 * The view in the middle of the window, or null.
	 */
	public DrawContext getPort() {
		return center instanceof DrawContext ? (DrawContext) center : null;
	}

	public void addLayoutComponent(String name, Component comp) {
		synchronized (comp.getTreeLock()) {
			// As in BorderLayout, a null name goes to the centre, and any string other than the
			// five names throws.
			if (name == null || name.equals(BorderLayout.CENTER)) {
				center = comp;
			} else if (name.equals(BorderLayout.NORTH)) {
				north = comp;
			} else if (name.equals(BorderLayout.SOUTH)) {
				south = comp;
			} else if (name.equals(BorderLayout.EAST)) {
				east = comp;
			} else if (name.equals(BorderLayout.WEST)) {
				west = comp;
			} else {
				throw new IllegalArgumentException("unknown position: " + name);
			}
		}
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints == null || constraints instanceof String) {
			addLayoutComponent((String) constraints, comp);
		} else {
			throw new IllegalArgumentException("position must be a string: " + constraints);
		}
	}

	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			// Only the slot holding this exact component is cleared; a component in no slot is
			// ignored.
			if (comp == center) {
				center = null;
			} else if (comp == north) {
				north = null;
			} else if (comp == south) {
				south = null;
			} else if (comp == east) {
				east = null;
			} else if (comp == west) {
				west = null;
			}
		}
	}

	/**
	 * The height of a bar spanning the given width.
	 */
	private static int barHeight(Component c, int width) {
		// A missing or hidden bar takes no height; an IndexMapper is asked for its height at the
		// given width, so a bar that wraps its buttons gets the height it needs there.
		if (c == null || !c.isVisible()) {
			return 0;
		}
		if (c instanceof IndexMapper) {
			return ((IndexMapper) c).mapIndex(width);
		}
		Dimension d = c.getPreferredSize();
		return d == null ? 0 : d.height;
	}

	private static int sideWidth(Component c) {
		if (c == null || !c.isVisible()) {
			return 0;
		}
		Dimension d = c.getPreferredSize();
		return d == null ? 0 : d.width;
	}

	private static Dimension viewSize(Component c) {
		if (c == null) {
			return new Dimension(0, 0);
		}
		Dimension d = c.getPreferredSize();
		// A view with no positive preferred size gets a copy of the 600 by 450 default, so callers
		// cannot change the constant through the result.
		if (d == null || d.width <= 0 || d.height <= 0) {
			return new Dimension(DEFAULT_VIEW_SIZE);
		}
		return d;
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			Dimension view = viewSize(center);
			// The bars span the view plus the side panels, so their height is measured at that
			// total; a 600-wide view with a 100-wide west panel asks the bars about 700.
			int width = view.width + sideWidth(west) + sideWidth(east);
			int height = view.height + barHeight(north, width) + barHeight(south, width);
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = sideWidth(west) + sideWidth(east) + 1;
			int height = barHeight(north, width) + barHeight(south, width) + 1;
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int x = in.left;
			int y = in.top;
			int width = parent.getWidth() - in.left - in.right;
			int bottom = parent.getHeight() - in.bottom;

			// North goes first, then south, so the panels and the view fit in the band between
			// them; y and bottom track that band.
			int h = barHeight(north, width);
			if (north != null) {
				north.setBounds(x, y, width, h);
			}
			y += h;
			h = barHeight(south, width);
			if (south != null) {
				south.setBounds(x, bottom - h, width, h);
			}
			bottom -= h;

			// West and east take their preferred widths from the ends of the band, and the centre
			// gets the rest, clamped at zero when the panels overflow.
			int right = x + width;
			int w = sideWidth(west);
			if (west != null) {
				west.setBounds(x, y, w, bottom - y);
			}
			x += w;
			w = sideWidth(east);
			if (east != null) {
				east.setBounds(right - w, y, w, bottom - y);
			}
			right -= w;
			if (center != null) {
				center.setBounds(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
