package app.ui;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Recognises a dot: a tap or a mark within {@link SegmentStrokeElement#maxPointDistance} pixels
 * that the segmenter found no line in. It becomes a point at the centre of the mark (an existing
 * point there is taken instead), drawn as the points of the physics scribble are.
 */
public class PointStroke extends AbstractAnalyzer {

	private Labeled[] features = { new PathSegmenter(), new BoundingBox() };

	public int getConfidence() {
		ElementSequence s = owner.getStroke();
		if (s.size() == 0)
			return 0;
		SegmentList segs = PathSegmenter.getSegments(s);
		if (segs != null && segs.lineCount() > 0)
			return 0;
		BoundingBox box = BoundingBox.compute(s);
		if (box.getWidth() > SegmentStrokeElement.maxPointDistance
				|| box.getHeight() > SegmentStrokeElement.maxPointDistance)
			return 0;
		return 100;
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.fillOval(x + w / 2 - 3, y + h / 2 - 3, 6, 6);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		BoundingBox box = BoundingBox.compute(owner.getStroke());
		PGPoint p = createPoint(dc, d, (box.getMinX() + box.getMaxX()) / 2, (box.getMinY() + box.getMaxY()) / 2);
		p.appearance.setPointSize(3);
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 133;
	}
}
