package app.ui;

/**
 * How much of its view a stroke covers: the width and the height of the stroke's box as shares of
 * the view's width and height, and the larger of the two as the overall value. Stored on the
 * stroke under {@link #KEY} by {@link OverallLabel}.
 */
public class CoverageRatio {

	public static final String KEY = "%cov";

	private double coveredX, coveredY;

	/** The larger of the two shares. */
	public double value;

	public double getCoveredX() {
		return coveredX;
	}

	public double getCoveredY() {
		return coveredY;
	}

	/**
	 * Sets the shares for a box of the given size in a view of the given size; a view without a
	 * size gives 0.
	 */
	public void set(int boxWidth, int boxHeight, int viewWidth, int viewHeight) {
		coveredX = viewWidth > 0 ? (double) boxWidth / viewWidth : 0;
		coveredY = viewHeight > 0 ? (double) boxHeight / viewHeight : 0;
		value = Math.max(coveredX, coveredY);
	}

	/**
	 * The coverage of the stroke: the one stored on it, or else one computed now.
	 */
	public static CoverageRatio compute(ElementSequence stroke) {
		CoverageRatio r = (CoverageRatio) stroke.getProperty(KEY);
		if (r == null) {
			r = new CoverageRatio();
			BoundingBox box = BoundingBox.compute(stroke);
			DrawContext view = stroke.getConstruction();
			r.set(box.getWidth(), box.getHeight(), view == null ? 0 : view.getWidth(),
					view == null ? 0 : view.getHeight());
		}
		return r;
	}
}
