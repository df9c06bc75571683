/*
 * Paints a small framed badge, centered at the top of the canvas, that shows feedback from the
 * tool's best analyzer during the overlay pass. Setting a dispatcher arms a one-shot flag. The
 * next overlay paint applies the best analyzer through that dispatcher and then clears the flag.
 */
package de.telnetec.strokes.hinter;

import app.ui.DrawContext;
import app.ui.PaintLayer;
import app.ui.ScribbleTool;

import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.Analyzer;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class BestAnalyzerHinter implements PaintLayer {
	private static Logger log = Logger
			.getLogger("strokes.hinters.BestAnalysatorHinter");
	private ScribbleTool analysis;
	private static final Color midGray = new Color(150, 150, 150);
	private static final Color black = new Color(0, 0, 0);
	private boolean dispatchPending = false;
	private Dispatcher dispatcher;

	public BestAnalyzerHinter(ScribbleTool an) {
		this.analysis = an;

	}

	public void draw(Graphics2D g, DrawContext dc) {
	}

	public void drawOverlay(Graphics2D g, DrawContext dc) {
		Analyzer best = analysis.getBestAnalyzer();
		if (best != null) {
			log.debug("best analysator: " + best);
			int bw = 49, bh = 34;

			// Centers the 49-pixel badge horizontally; an 800-pixel-wide canvas gives bx = 375.
			int bx = (dc.getWidth() - bw) / 2;
			g.setColor(midGray);
			g.fillRect(bx, 0, bw, bh);
			best.drawFeedback(g, bx + 2, 2, bw - 4, bh - 4);
			g.setColor(black);
			// Three offset rectangles thicken the black frame around the badge.
			g.drawRect(bx, 0, bw, bh);
			g.drawRect(bx, 0, bw - 1, bh - 1);
			g.drawRect(bx + 1, 1, bw - 1, bh - 1);

			if (dispatchPending) {
				best.apply(dispatcher, dc);
			}
		}
		// The flag is cleared even when there is no best analyzer, so a pending apply is dropped
		// rather than carried over to a later paint.
		if (dispatchPending) {
			dispatchPending = false;
		}
	}

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
		dispatchPending = true;
	}

	/** Applies the best analyzer at the next overlay paint, as {@link #setDispatcher}. */
	public void refresh(Dispatcher dispatcher) {
		setDispatcher(dispatcher);
	}
}
