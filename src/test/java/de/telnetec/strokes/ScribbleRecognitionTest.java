package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.ArcAnalyzer;
import app.ui.CircleMode;
import app.ui.LineAnalyzer;
import app.ui.ScribbleTool;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * Strokes drawn with the scribble tool become the elements they look like.
 */
public class ScribbleRecognitionTest {

	private Dispatcher dispatcher;
	private EuclideanPort port;
	private ScribbleTool tool;
	private long time = 10000;

	@Before
	public void setUp() {
		dispatcher = new Dispatcher("strokes-test-" + System.nanoTime());
		port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		tool = (ScribbleTool) dispatcher.functionLoader.findMode("strokes.ScribbleD()", null);
		assertNotNull(tool);
		tool.activate();
	}

	private MouseEvent event(int id, int[] p) {
		return new MouseEvent(port, id, time, 0, p[0], p[1], 1, false);
	}

	/** Draws the pixel path as one stroke and applies what the tool recognised. */
	private Analyzer draw(int[][] path) {
		time += 2000;
		Vec v = new Vec();
		port.transform.toWorld(path[0][0], path[0][1], v);
		tool.mouseReleased(event(MouseEvent.MOUSE_PRESSED, path[0]), v, port);
		for (int i = 1; i < path.length; i++) {
			time += 15;
			port.transform.toWorld(path[i][0], path[i][1], v);
			tool.mouseMoved(event(MouseEvent.MOUSE_DRAGGED, path[i]), v, port);
		}
		tool.mousePressed(event(MouseEvent.MOUSE_RELEASED, path[path.length - 1]), v, port);
		Analyzer best = tool.getBestAnalyzer();
		assertNotNull("a stroke is recognised", best);
		best.apply(dispatcher, port);
		return best;
	}

	private int count(Class kind) {
		int n = 0;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (kind.isInstance(dispatcher.kernel.elements.elementAt(i)))
				n++;
		return n;
	}

	@Test
	public void straightStrokeBecomesALine() {
		int[][] path = new int[31][];
		for (int i = 0; i <= 30; i++)
			path[i] = new int[] { 100 + 6 * i, 300 - 6 * i + (i % 3) };
		assertTrue(draw(path) instanceof LineAnalyzer);
		assertEquals(1, count(PGLine.class));
		assertEquals(2, count(PGPoint.class));
	}

	@Test
	public void roundStrokeBecomesACircle() {
		int[][] path = new int[50][];
		for (int i = 0; i < 50; i++) {
			double a = 2 * Math.PI * i / 48;
			path[i] = new int[] { (int) Math.round(200 + 70 * Math.cos(a)), (int) Math.round(200 + 70 * Math.sin(a)) };
		}
		assertTrue(draw(path) instanceof CircleMode);
		assertEquals(1, count(PGConic.class));
		PGElement circle = null;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++)
			if (dispatcher.kernel.elements.elementAt(i) instanceof PGConic)
				circle = (PGElement) dispatcher.kernel.elements.elementAt(i);
		assertNotNull(circle);
	}

	@Test
	public void dotBecomesAPoint() {
		assertTrue(draw(new int[][] { { 320, 80 }, { 321, 81 } }) instanceof ArcAnalyzer);
		assertEquals(1, count(PGPoint.class));
		assertEquals(0, count(PGLine.class));
	}
}
