/*
 * Recognizes a drawn stroke as a menu gesture and, when chosen, replays it as a click.
 * getConfidence scores the owner's path: it needs two segmented lines that fit closely, the first
 * line's Y distance and the second's negative Y distance each within 0.15 of 1, and ends that
 * nearly meet; that earns 105, anything else 0. apply sends a synthetic press and release,
 * carrying the menu modifiers, at the path's last point to the dispatcher's listener, with the
 * current mode as the pending tool.
 */
package app.ui;

import app.geometry.Settings2;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class MenuTool extends AbstractAnalyzer {

	private Labeled[] children = { new PathSegmenter() };

	public int getConfidence() {
		ElementSequence path = owner.getPath();
		SegmentList segs = PathSegmenter.getSegments(path);
		// a menu should consist of 2 lines
		if (segs.lineCount() != 2)
			return 0;
		if (segs.getMaxDist() > 0.3)
			return 0;
		if (Math.abs(segs.getDistY(0) - 1) > 0.15
				|| Math.abs(segs.getNegDistY(1) - 1) > 0.15)
			return 0;
		// end should nearly meet
		double d = path.first().distanceTo(path.last());
		// The limit is 15 squared, 225, compared directly with distanceTo.
		if (d > 15 * 15) {
			return 0;
		} else
			return 105;
	}

	public void drawFeedback(Graphics2D g2d, int x, int y, int w, int h) {
		g2d.setColor(Color.black);
		g2d.drawString("Menu", x + 2, y + 22);
	}

	private Vec tmpPoint = new Vec();

	public void apply(Dispatcher dispatcher, DrawContext dc) {
		ElementSequence path = owner.getPath();
		Coordinates last = path.last();
		MouseEvent ev = new MouseEvent(dc, 0,
				System.currentTimeMillis(), Settings2.MENU_MODIFIERS, last
						.getX(), last.getY(), 1, false);
		dc.transform.toWorld(last.getX(), last.getY(), tmpPoint);
		GenericListener listener = GenericListener.forDispatcher(dispatcher);
		listener.setPendingTool((AbstractMode) dispatcher.modeParameter.getValue());
		listener.mousePressed(ev);
		listener.mouseReleased(ev);
	}

	public Labeled[] getActions() {
		return children;
	}

	public int getOrder() {
		return 144;
	}
}
