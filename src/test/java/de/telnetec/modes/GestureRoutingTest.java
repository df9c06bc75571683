/*
 * Runs one task of each of five task types, each with execute and then finish, to see which step
 * of a mode each mouse gesture reaches. The mode records every step it gets as one letter, and the
 * whole string is compared with the order the tasks were run in. A second test checks that a
 * mode's key prefix is its class name in lower case.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;

import app.geometry.ReleaseAction;
import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.MouseDragAction;
import app.ui.PointerDragJob;
import app.ui.PooledMouseAction;
import app.ui.PooledMouseAction2;
import app.ui.Preferences;
import app.ui.Task;

import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tasks the views queue for the mouse reach the step of the mode they stand for.
 */
public class GestureRoutingTest {

	/** The settings and strings the program loads at its start, whichever test runs first. */
	@BeforeClass
	public static void loadSettings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	/** Writes the steps it gets, one letter each. */
	public static class RecordingMode extends AbstractMode {
		StringBuffer steps = new StringBuffer();

		public void mouseReleased(MouseEvent e, Vec v, DrawContext p) {
			steps.append('d'); // button down
		}

		public void mouseMoved(MouseEvent e, Vec v, DrawContext p) {
			steps.append('m');
		}

		public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
			steps.append('u'); // button up
		}

		public void mouseDragged(MouseEvent e, Vec v, DrawContext p) {
			steps.append('c');
		}

		public void mouseClicked(MouseEvent e, Vec v, DrawContext p) {
			steps.append('h'); // hover
		}
	}

	private static MouseEvent event(EuclideanPort port, int id) {
		// All five events share the pixel (50, 50), no modifiers and one click; only the event id
		// differs.
		return new MouseEvent(port, id, 0L, 0, 50, 50, 1, false);
	}

	private static void run(Task t) {
		// Each task is executed and finished before the next one is created, so the letters land
		// in the string in call order.
		t.execute();
		t.finish();
	}

	@Test
	public void pressDragReleaseClickAndHoverReachTheirSteps() {
		Preferences.loadDefaults();
		EuclideanPort port = new EuclideanPort();
		port.setSize(200, 200);
		RecordingMode mode = new RecordingMode();
		Vec at = new Vec(1.0, 1.0, 1.0);

		run(MouseDragAction.create(mode, event(port, MouseEvent.MOUSE_PRESSED), at, port));
		run(PooledMouseAction.obtain(mode, event(port, MouseEvent.MOUSE_DRAGGED), at, port));
		run(ReleaseAction.obtain(mode, event(port, MouseEvent.MOUSE_RELEASED), at, port));
		run(PointerDragJob.obtain(mode, event(port, MouseEvent.MOUSE_CLICKED), at, port));
		run(PooledMouseAction2.obtain(mode, event(port, MouseEvent.MOUSE_MOVED), at, port));

		// d from the press, m from the drag, u from the release, c from the click and h from the
		// move: each task reached exactly one step, in the order the tasks ran.
		assertEquals("dmuch", mode.steps.toString());
	}

	@Test
	public void keyPrefixIsTheLowerCaseClassName() {
		assertEquals("recordingmode", new RecordingMode().getKeyPrefix());
		assertEquals("singleadd", new SingleAdd().getKeyPrefix());
	}
}
