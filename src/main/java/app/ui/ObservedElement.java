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
		// Only seq is unregistered first, so an earlier stroke keeps this element as a listener.
		stroke=seq;
		seq.addListener(this);		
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
