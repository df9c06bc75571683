package app.ui;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognises a mark: a dot, a tap or a small loop or scribble that stays within
 * {@link #MAX_MARK} pixels. It becomes a point at the centre of the mark (an existing point found
 * there is taken instead), sized after the mark: the point size nearest to the one the mark's half
 * extent gives (see {@link StrokeMath#stepCount}) among the sizes this analyzer is made with.
 */
public class ArcAnalyzer extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.ArcA");

	/** Largest width and height, in pixels, of a mark. */
	public static final int MAX_MARK = 30;

	private final int[] pointSizes;

	private Labeled[] features = { new PathSegmenter(), new BoundingBox() };

	public ArcAnalyzer() {
		this(new int[] { 3, 5, 8, 12, 15 });
	}

	/**
	 * @param pointSizes the point sizes a mark may give; a graph uses one size for every vertex
	 */
	public ArcAnalyzer(int[] pointSizes) {
		this.pointSizes = pointSizes;
	}

	public int getConfidence() {
		ElementSequence s = owner.getStroke();
		if (s.size() == 0)
			return 0;
		BoundingBox box = BoundingBox.compute(s);
		if (log.isDebugEnabled())
			log.debug("mark " + box.getWidth() + " x " + box.getHeight());
		if (box.getWidth() > MAX_MARK || box.getHeight() > MAX_MARK)
			return 0;
		return 100;
	}

	/**
	 * The size among the point sizes that lies nearest to the size the mark gives.
	 */
	public int sizeFor(ElementSequence s) {
		BoundingBox box = BoundingBox.compute(s);
		int wanted = StrokeMath.stepCount(Math.max(box.getWidth(), box.getHeight()) / 2);
		int best = pointSizes[0];
		for (int i = 1; i < pointSizes.length; i++)
			if (Math.abs(pointSizes[i] - wanted) < Math.abs(best - wanted))
				best = pointSizes[i];
		return best;
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		g.fillOval(x + w / 2 - 4, y + h / 2 - 4, 8, 8);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		ElementSequence s = owner.getStroke();
		BoundingBox box = BoundingBox.compute(s);
		PGPoint p = createPoint(dc, d, (box.getMinX() + box.getMaxX()) / 2, (box.getMinY() + box.getMaxY()) / 2);
		p.appearance.setPointSize(sizeFor(s));
		d.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(d);
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 125;
	}
}
