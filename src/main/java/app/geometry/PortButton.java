package app.geometry;

import app.ui.DockableWrapper;
import app.ui.DockingStrategy;
import app.ui.DrawContext;
import app.ui.Fonts;
import app.ui.PointerTool;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * The button of a dockable element in the page panel at the right edge of a view: a box, 50
 * pixels wide, with the element's name. The element is the button element; the view docks it in
 * the panel, and the panel's docking strategy gives the button its slot.
 */
public class PortButton extends DockableWrapper {

	/** Width and height of the box; the panel's slots are 38 pixels apart. */
	private static final int WIDTH = 50;
	private static final int HEIGHT = 30;

	public PortButton(PGElement element, BaseViewPort view) {
		super(element, (DrawContext) view);
	}

	/**
	 * The element the button stands for, as the dockable element the panel holds.
	 */
	public AbstractDockablePG getButtonElement() {
		return getDockable();
	}

	/**
	 * Prepares the drawing and places the button at its slot.
	 */
	public void attach() {
		init();
		refresh();
	}

	/**
	 * The strategy the element is docked with places the button (the panel: at its slot).
	 */
	public void refresh() {
		super.refresh();
		DockingStrategy strategy = getDockable().getDockingStrategy();
		if (strategy instanceof PointerTool) {
			((PointerTool) strategy).release(this);
			labelPosition.copyFrom(point);
		}
	}

	public int getLayer() {
		return 3;
	}

	/**
	 * The box ends 4 pixels below the point; the name starts 5 pixels right of the box's edge.
	 */
	public void draw(Graphics2D g) {
		int x = (int) point.x();
		int y = (int) point.y() - HEIGHT + 4;
		g.setColor(construction.palette.getBackground());
		g.fillRect(x, y, WIDTH, HEIGHT);
		g.setColor(isSelected() ? getHighlightColor() : construction.palette.getBlack());
		g.drawRect(x, y, WIDTH, HEIGHT);
		g.setFont(Fonts.DEFAULT);
		g.drawString(element.getName(), x + 5, y + HEIGHT / 2 + 5);
	}

	public boolean hitTest(int x, int y) {
		int left = (int) point.x();
		int top = (int) point.y() - HEIGHT + 4;
		return x >= left && x <= left + WIDTH && y >= top && y <= top + HEIGHT;
	}
}
