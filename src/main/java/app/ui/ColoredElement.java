package app.ui;

import de.telnetec.geometry.AbstractDockablePG;

import java.awt.Color;

/**
 * A dockable element that is shown in one colour of its own. A view draws it with a TypedElement,
 * which takes the colour over.
 */
public class ColoredElement extends AbstractDockablePG {

	/** The colour the element is shown in. */
	public Color color = Color.black;

	public DrawableElement createPrimitive(Visitor visitor) {
		return visitor.createFor(this);
	}
}
