package app.ui;

import java.util.Vector;

/**
 * A group of elements synchronized to a list of strokes
 */
public class SynchronizedList extends GroupElement {
	/**
	 * The list to synchronize with.
	 */
	public Scribble source;

	/**
	 * Only appends children for strokes past the current count. Existing children keep their
	 * stroke lists, and none are removed.
	 */
	public void refresh() {
		// add additional child elements
		for (int i = children.size(); i < source.strokes.size(); i++) {
			CurveCoefficients newChild = new CurveCoefficients();
			newChild.setPort(port);
			newChild.setElement(element);
			newChild.points = (Vector) source.strokes.elementAt(i);
			children.addElement(newChild);
		}

		for (int i = 0; i < children.size(); i++) {
			ElementListener3 el = (ElementListener3) children.elementAt(i);
			el.refresh();
		}
	}
}
