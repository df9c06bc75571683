package app.ui;

import java.util.LinkedHashSet;

/**
 * Thins a stroke out: keeps, in drawing order, each point that lies at least {@link #MIN_STEP}
 * pixels from the point kept before it. The kept points are stored on the stroke as a Set under
 * {@link #LABEL_KEY}; the colored trace hint draws them.
 */
public class TraceKeys extends ObservedElement {

	public static final String LABEL_KEY = "Trace";

	/** Smallest distance, in pixels, between two kept points. */
	public static final int MIN_STEP = 6;

	private LinkedHashSet kept;

	private Coordinates last;

	public String getLabel() {
		return LABEL_KEY;
	}

	public void visit(ElementSequence stroke) {
		kept = new LinkedHashSet();
		last = null;
		stroke.setProperty(LABEL_KEY, kept);
	}

	public void visit(Coordinates p) {
		if (kept == null)
			return;
		if (last != null) {
			int dx = p.getX() - last.getX(), dy = p.getY() - last.getY();
			if (dx * dx + dy * dy < MIN_STEP * MIN_STEP)
				return;
		}
		kept.add(p);
		last = p;
	}
}
