package app.ui;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;

/**
 * The element a program written against the API (an ExternalElement) draws into: the views show
 * what its draw buffer holds.
 */
public class DrawBufferElement extends PGElement {

	public DrawBuffer drawBuffer = new DrawBuffer();

	/** The label the element is shown with; an empty one shows none. */
	public void setLabel(String label) {
		setCustomLabel(label);
	}

	public DrawableElement createPrimitive(Visitor visitor) {
		DrawableElement drawable = visitor.createFor(this);
		if (drawable != null) {
			drawable.drawBuffer = drawBuffer;
		}
		return drawable;
	}
}
