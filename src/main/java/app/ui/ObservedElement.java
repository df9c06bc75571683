package app.ui;

/**
 * <code>ObservedElement</code> is an abstract base class for elements
 * that listen to a stroke sequence and are compared by their label.
 *
 */
public abstract class ObservedElement implements Labeled {
	/**
	 * The sequence this element listens to.
	 */
	public StrokeSequence stroke;

	public void setStroke(StrokeSequence seq) {
		// avoids registering twice on the same sequence
		if (seq!=null) seq.removeListener(this);
		// The earlier stroke is unregistered too, so it stops notifying this element.
		if (stroke!=null) stroke.removeListener(this);
		stroke=seq;
		if (seq!=null) seq.addListener(this);		
	}
	
	public boolean equals(Object dc) {
		// Elements with equal labels are equal regardless of stroke, and dc must be Labeled.
		return getLabel().equals(((Labeled)dc).getLabel());
	}

	public abstract String getLabel();
	public abstract void visit(Coordinates p);
	public abstract void visit(ElementSequence e);

	public void attach(StrokeSequence seq) {
		setStroke(seq);
	}

}
