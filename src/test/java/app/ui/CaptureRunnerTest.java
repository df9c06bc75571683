package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * What the user does in a view is recorded, written to a capture file, read back and replayed
 * in another construction, which then holds what the first one holds.
 */
public class CaptureRunnerTest {

	private static EuclideanPort view(Dispatcher dispatcher) {
		EuclideanPort port = new EuclideanPort();
		port.setSize(400, 400);
		// origin at pixel (200, 200), 20 pixels per unit
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		return port;
	}

	/** The user's mouse at the world point (x, y), as the view's listener hands it on. */
	private static MouseEvent mouse(CaptureRecorder recorder, EuclideanPort port, int id, long when,
			double x, double y) {
		Vec world = new Vec(x, y, 1.0);
		Vector2D s = new Vector2D();
		port.transform.toScreen(world, s);
		recorder.position.assign(world);
		return new MouseEvent(port, id, when, 0, (int) Math.round(s.getXCoord()),
				(int) Math.round(s.getYCoord()), 1, false);
	}

	private static List points(Dispatcher dispatcher) {
		List found = new ArrayList();
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			Object e = dispatcher.kernel.elements.elementAt(i);
			if (e instanceof PGPoint) {
				Vec c = new Vec();
				c.assign(((PGPoint) e).coords);
				c.dehomogenize();
				found.add(Math.round(c.real1 * 1000) / 1000.0 + "," + Math.round(c.real2 * 1000) / 1000.0);
			}
		}
		return found;
	}

	@Test
	public void aSavedCaptureReplaysTheSameActions() throws Exception {
		// the program reads its settings before it builds a construction
		Preferences.loadDefaults();
		Dispatcher recorded = new Dispatcher("capture-a-" + System.nanoTime());
		EuclideanPort port = view(recorded);
		CaptureRecorder recorder = (CaptureRecorder) CaptureRecorder.forDispatcher(recorded);
		recorder.clearCapture();
		AbstractMode add = recorded.functionLoader.findMode("modes.SingleAdd()", null);
		recorded.modeParameter.setValue(add);

		// the point tool: button down at (1, 2), dragged, button up at (3, -1)
		recorder.firePress(add, mouse(recorder, port, MouseEvent.MOUSE_PRESSED, 1000L, 1.0, 2.0), port);
		recorder.fireDrag(add, mouse(recorder, port, MouseEvent.MOUSE_DRAGGED, 1100L, 2.0, 0.5), port);
		recorder.fireRelease(add, mouse(recorder, port, MouseEvent.MOUSE_RELEASED, 1200L, 3.0, -1.0), port);
		Dispatcher.taskQueue.finish(recorded);
		List before = points(recorded);
		assertEquals(1, before.size());
		assertEquals(3, recorder.capturedMoves.size());

		File file = File.createTempFile("capture", ".cap");
		file.deleteOnExit();
		PrintWriter out = new PrintWriter(new FileWriter(file));
		recorder.writeCapture(out, port);
		out.close();

		Dispatcher replayed = new Dispatcher("capture-b-" + System.nanoTime());
		EuclideanPort other = view(replayed);
		CaptureRunner runner = new CaptureRunner(replayed, other, 0, 0);
		BufferedReader in = CaptureRunner.openFile(file);
		runner.loadEvents(other, in);
		in.close();
		assertEquals(3, runner.getEventCount());

		Thread replay = new Thread(runner);
		replay.start();
		// the replay waits for its play button
		for (int i = 0; i < 200 && replay.isAlive(); i++) {
			runner.start();
			replay.join(50);
		}
		assertFalse("the replay ended", replay.isAlive());
		Dispatcher.taskQueue.finish(replayed);
		assertEquals(before, points(replayed));
		assertTrue(replayed.modeParameter.getValue() instanceof de.telnetec.modes.SingleAdd);
	}
}
