package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.hinter.SegmentsHinter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/**
 * The analyzers of the scribble tool tell a straight stroke, a round one and a dot apart: the one
 * with the highest confidence is the one that builds the line, the circle or the point.
 */
public class StrokeAnalysisTest {

	private final LineAnalyzer line = new LineAnalyzer();
	private final CircleMode circle = new CircleMode();
	private final ArcAnalyzer point = new ArcAnalyzer();
	private final PolyLineStroke polyline = new PolyLineStroke();

	/** Feeds the pixel path as one stroke and returns the analyzer with the best confidence. */
	private Analyzer recognise(int[][] path) {
		Vector analyzers = new Vector();
		analyzers.add(point);
		analyzers.add(line);
		analyzers.add(circle);
		analyzers.add(polyline);
		StrokeSequence strokes = new StrokeSequence(null);
		strokes.setPreselected(new ElementSet());
		Labeled[] features = ScribbleTool.collectDrawables(analyzers);
		for (int i = 0; i < features.length; i++)
			features[i].attach(strokes);
		Analyzer best = null;
		int bestConfidence = 0;
		for (int i = 0; i < analyzers.size(); i++)
			((Analyzer) analyzers.get(i)).bind(strokes);
		long t = 1000;
		for (int i = 0; i < path.length; i++)
			strokes.addPoint(Coordinates.obtain(path[i][0], path[i][1], t += 15));
		for (int i = 0; i < analyzers.size(); i++) {
			Analyzer a = (Analyzer) analyzers.get(i);
			if (a.getConfidence() > bestConfidence) {
				bestConfidence = a.getConfidence();
				best = a;
			}
		}
		return best;
	}

	@Test
	public void straightStrokeIsALine() {
		int[][] path = new int[40][];
		for (int i = 0; i < 40; i++)
			path[i] = new int[] { 100 + 5 * i, 100 + 2 * i + (i % 2) };
		assertSame(line, recognise(path));
		assertEquals(100, line.getConfidence());
		assertEquals(0, circle.getConfidence());
	}

	@Test
	public void roundStrokeIsACircle() {
		int[][] path = new int[60][];
		for (int i = 0; i < 60; i++) {
			double a = 2 * Math.PI * i / 57;
			path[i] = new int[] { (int) Math.round(300 + 60 * Math.cos(a)), (int) Math.round(200 + 60 * Math.sin(a)) };
		}
		assertSame(circle, recognise(path));
		double[] fit = StrokeMath.fitCircle(circle.owner.getStroke());
		assertEquals(300, fit[0], 2);
		assertEquals(200, fit[1], 2);
		assertEquals(60, fit[2], 2);
	}

	@Test
	public void dotIsAPoint() {
		assertSame(point, recognise(new int[][] { { 200, 200 }, { 201, 200 }, { 201, 201 } }));
		assertTrue(point.sizeFor(point.owner.getStroke()) > 0);
	}

	/** Paints the segments overlay of the stroke last fed into a new picture. */
	private BufferedImage paintSegments() {
		BufferedImage image = new BufferedImage(400, 420, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		new SegmentsHinter().drawElementOverlay(g, null, line.owner.getStroke());
		g.dispose();
		return image;
	}

	/**
	 * The segments overlay paints a box for each cluster of points and a line for each straight
	 * run: a zigzag of sixteen runs that ends in a run, and a dot, which is one box and no run.
	 */
	@Test
	public void segmentsOverlayPaintsTheBoxesOfTheStroke() {
		int[][] path = new int[16 * 12 + 1][];
		for (int i = 0; i < path.length; i++) {
			int step = i % 24 < 12 ? i % 24 : 24 - i % 24;
			path[i] = new int[] { 20 + 5 * step, 20 + 2 * i };
		}
		recognise(path);
		assertEquals(16, PathSegmenter.getSegments(line.owner.getStroke()).lineCount());
		paintSegments();
		recognise(new int[][] { { 200, 200 }, { 201, 200 }, { 201, 201 } });
		assertTrue("the dot's box is painted", paintSegments().getRGB(200, 200) != 0);
	}
}
