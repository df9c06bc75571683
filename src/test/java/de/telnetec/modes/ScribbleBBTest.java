package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.GenericListener;
import app.ui.Localizer;
import app.ui.PooledMouseAction;
import app.ui.Preferences;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The blackboard keeps a stroke drawn with the mouse as ink: a point carries the stroke as its
 * scribble, and the view draws the scribble in the point's place.
 */
public class ScribbleBBTest extends ToolTestBase {

	@BeforeClass
	public static void loadSettings() {
		// as the program does at its start
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	private static BufferedImage paint(EuclideanPort port) {
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		port.paintContent(g);
		g.dispose();
		return image;
	}

	private static void send(EuclideanPort port, int id, int x, int y) {
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), mods, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	@Test
	public void strokeIsDrawnAsInk() {
		openView("blackboard-test");
		port.createListener(dispatcher);
		AbstractMode blackboard = dispatcher.functionLoader.findMode("modes.ScribbleBB()", null);
		assertNotNull(blackboard);
		dispatcher.modeParameter.setValue(blackboard);
		ToolTestBase.awaitTasks(dispatcher);
		int background = paint(port).getRGB(200, 100);

		// from (100, 100) right to (300, 100), then down to (300, 300)
		send(port, MouseEvent.MOUSE_PRESSED, 100, 100);
		for (int x = 110; x <= 300; x += 10)
			send(port, MouseEvent.MOUSE_DRAGGED, x, 100);
		for (int y = 110; y <= 300; y += 10)
			send(port, MouseEvent.MOUSE_DRAGGED, 300, y);
		send(port, MouseEvent.MOUSE_RELEASED, 300, 300);
		ToolTestBase.awaitTasks(dispatcher);

		assertEquals(1, dispatcher.kernel.elements.size());
		PGElement point = (PGElement) dispatcher.kernel.elements.elementAt(0);
		assertNotNull("the point carries the stroke", point.getScribble());
		dispatcher.ports.refresh();
		BufferedImage image = paint(port);
		assertNotEquals(background, image.getRGB(200, 100));
		assertNotEquals(background, image.getRGB(300, 200));
		assertEquals(background, image.getRGB(200, 200));
	}

	/** Escape while the button is still down drops the stroke; the rest of the drag draws nothing. */
	@Test
	public void escapeDuringAStrokeLeavesTheRestOfTheDragWithoutInk() {
		openView("blackboard-test");
		port.createListener(dispatcher);
		AbstractMode blackboard = dispatcher.functionLoader.findMode("modes.ScribbleBB()", null);
		dispatcher.modeParameter.setValue(blackboard);
		ToolTestBase.awaitTasks(dispatcher);
		send(port, MouseEvent.MOUSE_PRESSED, 100, 100);
		send(port, MouseEvent.MOUSE_DRAGGED, 150, 100);
		// the key goes to the view's listener, as from the focused view
		GenericListener.forDispatcher(dispatcher).keyReleased(new KeyEvent(port, KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		ToolTestBase.awaitTasks(dispatcher);
		// the next move of the drag, as the view's listener hands it on to the mode
		MouseEvent drag = new MouseEvent(port, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, 200, 100, 1, false, MouseEvent.BUTTON1);
		PooledMouseAction.obtain(blackboard, drag, new Vec(), port).execute();
		send(port, MouseEvent.MOUSE_RELEASED, 200, 100);
		ToolTestBase.awaitTasks(dispatcher);
		assertEquals(1, dispatcher.kernel.elements.size());
	}
}
