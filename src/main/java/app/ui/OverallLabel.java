package app.ui;

/**
 * Distills the overall {@link CoverageRatio} of each stroke and stores it on the stroke under
 * "%cov"; the undo and redo gestures need a stroke that covers enough of the view.
 */
public class OverallLabel extends ObservedElement {

	private ElementSequence stroke;

	private BoundingBox box;

	private CoverageRatio ratio;

	public String getLabel() {
		return CoverageRatio.KEY;
	}

	public void visit(ElementSequence s) {
		stroke = s;
		box = new BoundingBox();
		ratio = new CoverageRatio();
		s.setProperty(CoverageRatio.KEY, ratio);
	}

	public void visit(Coordinates p) {
		if (ratio == null)
			return;
		box.include(p.getX(), p.getY());
		DrawContext view = stroke.getConstruction();
		ratio.set(box.getWidth(), box.getHeight(), view == null ? 0 : view.getWidth(),
				view == null ? 0 : view.getHeight());
	}
}
