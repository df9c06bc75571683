package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * A drawing made of child drawings (each an {@link ElementListener3}) for one element: it paints
 * them all and is hit where any of them is.
 */
public class GroupElement implements ElementListener3 {

	/** The child drawings. */
	public Vector children = new Vector();

	/** The view the drawing is shown in. */
	public DrawContext port;

	/** The element drawn. */
	public PGElement element;

	/** The drawable of the element that hands its drawing to this one. */
	public Selectable target;

	/** Number of reference points the target offers (see Selectable.getPoint). */
	protected int count;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The target changed: the drawing takes the target's view and element (the target is the
	 * element's drawable), then recomputes.
	 */
	public void update() {
		if (target != null) {
			port = target.getConstruction();
			if (target instanceof DrawableElement)
				element = ((DrawableElement) target).element;
		}
		refresh();
	}

	public void refresh() {
		for (int i = 0; i < children.size(); i++)
			((ElementListener3) children.elementAt(i)).refresh();
	}

	public void draw(Graphics2D g) {
		for (int i = 0; i < children.size(); i++)
			((ElementListener3) children.elementAt(i)).draw(g);
	}

	public boolean hitTest(int x, int y) {
		for (int i = 0; i < children.size(); i++)
			if (((ElementListener3) children.elementAt(i)).hitTest(x, y))
				return true;
		return false;
	}

	public boolean hitTestAt(int x, int y) {
		for (int i = 0; i < children.size(); i++)
			if (((ElementListener3) children.elementAt(i)).hitTestAt(x, y))
				return true;
		return false;
	}
}
