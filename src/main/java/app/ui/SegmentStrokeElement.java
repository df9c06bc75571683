package app.ui;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SegmentStrokeElement extends AbstractAnalyzer {

	private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.SegmentsA");

	// Upper limit for the point dimensions of the segmented stroke.
	public static int maxPointDistance = 20;

	public static double maxLineOffset = 0.3;




	/**
	 * Returns either 0 or 90. It rejects strokes whose line offset is above 0.3, whose height or
	 * width is above 20, or that contain no line.
	 */
	public int getConfidence() {
		ElementSequence stroke = owner.getStroke();
		SegmentList it2 = PathSegmenter.getSegments(stroke);

		// discard if line offset exceeded
		if(it2.getMaxDist() > maxLineOffset) {
			if(logger.isDebugEnabled()) logger.debug("line off too far: " 
					+ it2.getMaxDist());
			return 0;
		}
		// discard if one of the relevant dimensions is bigger than maxPointDistance
		if(!(it2.getMaxHeight() <= maxPointDistance
				&& it2.getMaxWidth() <= maxPointDistance)) {
			if(logger.isDebugEnabled()) logger.debug("point dim too high: " 
					+ it2.getMaxHeight() + "; " 
					+ it2.getMaxWidth());
			return 0;
		}

		// No line found
		if(it2.lineCount() < 1) {
			return 0;
		}

		return 90;
	}


	public void drawFeedback(Graphics2D sg, int x, int y, int width, int height) {
		sg.setColor(Color.black);
		// Three corner points; the loop draws two lines, from coords 0..3 and from 2..5.
		int[] coords = {
				x + 6, y + 5, 
				x + width - 5, y + 7,
				x + width / 2 + 1, y + height - 3
		};
		for(int i = 0; i < coords.length - 2; i+=2) {
			PrimitiveRenderer.drawStrokeLine(sg, coords[i], coords[i + 1], coords[i + 2], coords[i + 3], 2.0);
		}
	}


	// Creates points and bouncing segments from the stroke
	public void apply(Dispatcher dispatcher, DrawContext ctx) {
		ElementSequence stroke = owner.getStroke();
		// Each row is either an x, y pair or -1 followed by the index of an earlier point.
		int breakpoints[][] = PolyLineStroke.computeBreakpoints(PathSegmenter.getSegments(stroke), stroke, 225);

		Vector pople = new Vector();
		PGPoint points[] = new PGPoint[breakpoints.length];
		for(int i = 0; i < breakpoints.length; i++) {
			// -1 marks a reference to an earlier point
			if(breakpoints[i][0] == -1) points[i] = points[breakpoints[i][1]];
			else {
				points[i] = createPoint(ctx, dispatcher, breakpoints[i][0], breakpoints[i][1]);
				pople.add(points[i]);
				points[i].appearance.setPointSize(3);
				points[i].appearance.setRenderMode(1);
			}
		}

		// Create segments between consecutive points
		for(int i = 0; i < points.length - 1; i++) {
			SegmentElement seg = createSegment(dispatcher, points[i], points[i + 1]);
			seg.appearance.setLineStyle(2);

			Bouncer mover = new Bouncer();
			mover.setDispatcher(dispatcher);
			seg.setBehavior(mover);
			mover.segment = seg;
			mover.start = points[i];
			mover.end = points[i + 1];
			mover.world = dispatcher.simulation.world;
			seg.appearance.setLineSize(2);
			seg.appearance.setRenderMode(1);

			dispatcher.simulation.addBehavior(mover, 4);
			pople.add(seg);
		}

		// The simulation settles on the new bouncers, then the step with all new elements is recorded.
		dispatcher.simulation.update();
		dispatcher.history.record((Command)null);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}
	
	private Labeled[] tools = {
			new PathSegmenter()
	};

	public Labeled[] getActions() {
		return tools; 
	}

	public int getOrder() {
		
		return 141;
	}
}
