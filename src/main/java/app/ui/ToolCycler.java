package app.ui;

import de.telnetec.ports.Dispatcher;

/** Cycles through rings of modes. */
public class ToolCycler extends AbstractRenderable {

	/** The rings of modes; each mode is followed by the next one in its ring. */
	private AbstractMode[][] toolRings;

	/**
	 * @param selectionrImages
	 *            the rings of modes to cycle through
	 */
	public ToolCycler(AbstractMode[][] selectionrImages) {
		this.toolRings = selectionrImages;
	}

	/**
	 * calculates the confidence rating for this item.
	 * 
	 * @return the confidence rating.
	 */
	public int getConfidence() {
		// Returns 100 only for exactly one segment whose getNegDist(0) is at least 0.8, and 0
		// otherwise.
		SegmentList view = PathSegmenter.getSegments(owner.getPoints());
		if (view.count() !=1 )
			return 0;
		
		if (view.getNegDist(0) < 0.8)
			return 0;
		return 100;
	}

	/**
	 * Switches the dispatcher to the mode that follows the current one in its
	 * ring.
	 * 
	 * @param engine
	 *            The dispatcher whose mode is switched.
	 * @param element
	 *            Not used.
	 */
	public void apply(Dispatcher engine, DrawContext element) { //cycle through modes
		AbstractMode nextMode = null;
		Object mode = engine.modeParameter.getValue();
		// Stops at the first ring holding the current mode. If no ring holds it, the mode is left
		// unchanged.
		search: for (int i=0;i<toolRings.length;i++) {
			AbstractMode[] modes = toolRings[i];
			for (int j=0;j<modes.length;j++) {
				if (modes[j] == mode) {
					// Wraps around: in a ring of 3, index 2 moves to index 0.
					nextMode = modes[(j+1) % modes.length];
					break search;
				}
			}
		}
		if (nextMode != null) engine.modeParameter.setValue(nextMode);
	}

	/** the actions this element can use. */
	private Labeled[] requiredTools = new Labeled[] { new PathSegmenter() };

	/**
	 * accessor.
	 * 
	 * @return the requiredTools.
	 */
	public Labeled[] getActions() {
		return requiredTools;
	}

	/**
	 * Return the rendering order of this item.
	 * 
	 * @return the order.
	 */
	public int getOrder() {
		return 134;
	}


}
