package app.ui;

/**
 * How often a stroke runs across its own box, and how large that box is in its view. coveredX is
 * the horizontal distance travelled along the stroke divided by the box width: 1 for a straight
 * swipe, about 2 for a circle, more for a stroke that zigzags to and fro; coveredY likewise
 * vertically. windowX and windowY are the box width and height as shares of the view.
 */
public class CoverageFeature {

	public double coveredX, coveredY;

	public double windowX, windowY;

	public static CoverageFeature compute(ElementSequence stroke) {
		CoverageFeature f = new CoverageFeature();
		BoundingBox box = BoundingBox.compute(stroke);
		double travelX = 0, travelY = 0;
		for (int i = 1; i < stroke.size(); i++) {
			Coordinates a = stroke.getElementAt(i - 1), b = stroke.getElementAt(i);
			travelX += Math.abs(b.getX() - a.getX());
			travelY += Math.abs(b.getY() - a.getY());
		}
		f.coveredX = box.getWidth() > 0 ? travelX / box.getWidth() : 0;
		f.coveredY = box.getHeight() > 0 ? travelY / box.getHeight() : 0;
		CoverageRatio r = CoverageRatio.compute(stroke);
		f.windowX = r.getCoveredX();
		f.windowY = r.getCoveredY();
		return f;
	}
}
