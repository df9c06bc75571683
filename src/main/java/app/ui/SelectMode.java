package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Selecting by tapping. A tap is a stroke that moves at most {@link #tolerance} pixels and lasts
 * at most {@link #maxLength} milliseconds. A tap on an element is seen by the scribble tool's
 * drag handler, which hands it to {@link #sendClick} when it came within {@link #timeoutMillis}
 * of the end of the stroke before. A tap that quickly follows a stroke on empty space is
 * recognised here and clears the selection; a slower one is left to the analyzers that make a
 * point of it.
 */
public class SelectMode extends AbstractAnalyzer {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");

	/** Largest movement, in pixels, of a tap. */
	public int tolerance = 4;

	/** Longest pause, in milliseconds, between the previous stroke and a tap that selects. */
	public long timeoutMillis = 400;

	/** Longest duration, in milliseconds, of a tap. */
	public long maxLength = 300;

	/** When the last finished stroke ended. */
	private long lastTime;

	private Labeled[] features = { new BoundingBox() };

	/**
	 * Remembers when the strokes of the sequence before ended, then binds to the new one.
	 */
	public void bind(StrokeSequence ss) {
		if (owner != null && owner.getStrokeCount() > 0 && owner.getLastStroke().size() > 0)
			lastTime = owner.getLastStroke().lastTime();
		super.bind(ss);
	}

	/** The time the last finished stroke ended, in milliseconds. */
	public long getLastTime() {
		return lastTime;
	}

	/**
	 * Whether the stroke is a tap that came soon enough after the stroke before.
	 */
	public int getConfidence() {
		if (owner == null || owner.getStrokeCount() == 0)
			return 0;
		ElementSequence s = owner.getStroke();
		if (s.size() == 0 || lastTime == 0)
			return 0;
		BoundingBox box = BoundingBox.compute(s);
		if (box.getWidth() > tolerance || box.getHeight() > tolerance)
			return 0;
		if (s.duration() > maxLength || s.firstTime() - lastTime > timeoutMillis)
			return 0;
		return 120;
	}

	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("select", x + 2, y + 22);
	}

	public void apply(Dispatcher d, DrawContext dc) {
		Coordinates c = owner.getStroke().last();
		Vec world = new Vec();
		dc.transform.toWorld(c.getX(), c.getY(), world);
		sendClick(d, dc, c.getX(), c.getY(), world);
	}

	/**
	 * A selecting click at the screen position (x, y) of the view (world: the same position in
	 * the view's geometry): the element there changes its selection state; a click on nothing
	 * clears the selection.
	 */
	public static void sendClick(Dispatcher d, DrawContext view, int x, int y, Vec world) {
		DrawableElement hit = view.pickAny(x, y);
		if (log.isDebugEnabled())
			log.debug("click at " + x + "," + y + ": " + (hit == null ? null : hit.element));
		if (hit != null && hit.element != null)
			d.kernel.toggleSelection(hit.element);
		else
			d.kernel.clearSelection();
		Dispatcher.viewRefresher.refresh(d);
	}

	public String getName() {
		return "SelectA";
	}

	public Labeled[] getActions() {
		return features;
	}

	public int getOrder() {
		return 120;
	}
}
