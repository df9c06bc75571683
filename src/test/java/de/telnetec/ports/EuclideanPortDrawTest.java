/*
 * Checks that the Euclidean view's renderer and paint path put pixels where its screen transform
 * says. Each test builds a fresh 200 by 200 view with origin (100, 100) and 20 pixels per unit, so
 * world (x, y) maps to pixel (100 + 20x, 100 + 20y). The first two tests draw directly through the
 * renderer. The others add elements to a dispatcher, let its task queue finish, and paint the
 * whole content. Asserts compare single pixels or small squares against an exact colour or against
 * a sampled background.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Localizer;
import app.ui.PortRenderer;
import app.ui.Preferences;
import app.ui.TextElementBase;
import app.ui.Vector2D;

import de.telnetec.NeedsDisplay;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Text;

import de.telnetec.geometry.PGElement;

import de.telnetec.math.Vec;
import de.telnetec.modes.ToolTestBase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * A point and a line drawn by the Euclidean view land at the pixels its transform gives.
 */
public class EuclideanPortDrawTest {

	/**
	 * Opaque ARGB values, so a pixel matches only when the renderer's colour Vec (1, 0, 0) or (0,
	 * 0, 1) is drawn fully opaque.
	 */
	private static final int RED = Color.red.getRGB();
	private static final int BLUE = Color.blue.getRGB();

	/**
	 * Every test calls this, so defaults and locale are loaded again before each new port.
	 */
	private EuclideanPort port() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		EuclideanPort port = new EuclideanPort();
		port.setSize(200, 200);
		// origin at pixel (100, 100), 20 pixels per unit
		port.setView(100, 100, 20.0);
		return port;
	}

	@Test
	public void pointLandsWhereTheTransformPutsIt() {
		EuclideanPort port = port();
		Vec p = new Vec(2.0, -1.0, 1.0);
		Vector2D expected = new Vector2D();
		// toScreen reports its result with a boolean; the coordinates are read only after it
		// returns true. With the mapping above, (2, -1) gives (100 + 40, 100 - 20) = (140, 80).
		assertTrue(port.transform.toScreen(p, expected));
		assertEquals(140.0, expected.getXCoord(), 1e-9);
		assertEquals(80.0, expected.getYCoord(), 1e-9);

		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		PortRenderer r = (PortRenderer) port.getRenderer();
		r.setFillColor(new Vec(1.0, 0.0, 0.0));
		r.setStrokeColor(new Vec(1.0, 0.0, 0.0));
		r.setPointSize(8);
		r.drawPoint(p, g);
		g.dispose();

		assertEquals(RED, image.getRGB(140, 80));
		assertEquals(RED, image.getRGB(142, 80));
		// Pixel 150 is ten pixels right of the centre, outside a point of size 8; (100, 100) is
		// the origin, where nothing is drawn.
		assertNotEquals(RED, image.getRGB(150, 80));
		assertNotEquals(RED, image.getRGB(100, 100));
	}

	@Test
	public void segmentRunsBetweenTheMappedEndPoints() {
		EuclideanPort port = port();
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		PortRenderer r = (PortRenderer) port.getRenderer();
		r.setStrokeColor(new Vec(0.0, 0.0, 1.0));
		r.setLineWidth(3);
		// from (-3, 2) to (3, 2): pixels (40, 140) to (160, 140)
		r.drawSegment(new Vec(-3.0, 2.0, 1.0), new Vec(3.0, 2.0, 1.0), g, false);
		g.dispose();

		// Both checked pixels lie on row 140, between the end points at x = 40 and x = 160.
		assertEquals(BLUE, image.getRGB(100, 140));
		assertEquals(BLUE, image.getRGB(50, 140));
		// These pixels are ten pixels off the segment: one below it with width 3, and one past
		// each end point.
		assertNotEquals(BLUE, image.getRGB(100, 150));
		assertNotEquals(BLUE, image.getRGB(30, 140));
		assertNotEquals(BLUE, image.getRGB(170, 140));
	}

	@Test
	public void aPointAddedToTheConstructionIsPaintedByTheView() {
		EuclideanPort port = port();
		// The nanoTime suffix gives each test's dispatcher its own name.
		Dispatcher dispatcher = new Dispatcher("draw-test-" + System.nanoTime());
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		PGElement p = ToolTestBase.freePoint(dispatcher, 2.0, -1.0);
		// Painting happens only after the dispatcher's queued tasks are done, so the new point is
		// in place.
		Dispatcher.taskQueue.finish(dispatcher);

		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		port.paintContent(g);
		g.dispose();

		// the disk, in the point's colour, at (140, 80)
		int colour = p.getFillColor(p.appearance, dispatcher.colorScheme).getRGB();
		// The expected colour comes from the point's own appearance and the dispatcher's colour
		// scheme, not from a fixed value.
		assertEquals(colour, image.getRGB(140, 80));
		assertEquals(colour, image.getRGB(141, 81));
		assertNotEquals(colour, image.getRGB(150, 80));
		assertNotEquals(colour, image.getRGB(100, 100));
	}

	@Test
	public void screenAndWorldAreInverse() {
		EuclideanPort port = port();
		Vec w = new Vec();
		// Pixel (130, 60) is world ((130 - 100) / 20, (60 - 100) / 20) = (1.5, -2); mapping it
		// back must return the same pixel.
		port.transform.toWorld(130, 60, w);
		Vector2D back = new Vector2D();
		assertTrue(port.transform.toScreen(w, back));
		assertEquals(130.0, back.getXCoord(), 1e-9);
		assertEquals(60.0, back.getYCoord(), 1e-9);
	}

	/** Whether a pixel of the square of side 2 * d about (x, y) differs from the background. */
	private static boolean inked(BufferedImage image, int x, int y, int d, int background) {
		// Bounds are inclusive, so d = 1 tests the 3 by 3 pixels about (x, y), which tolerates an
		// edge one pixel off. Callers must keep the square inside the image.
		for (int i = x - d; i <= x + d; i++)
			for (int j = y - d; j <= y + d; j++)
				if (image.getRGB(i, j) != background)
					return true;
		return false;
	}

	@Test
	public void aCircleAndATextOfTheConstructionArePaintedByTheView() {
		EuclideanPort port = port();
		Dispatcher dispatcher = new Dispatcher("draw-test-" + System.nanoTime());
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		// centre (-2, 0), through (0, 0): pixels (60, 100), radius 40
		PGElement m = ToolTestBase.freePoint(dispatcher, -2.0, 0.0);
		PGElement r = ToolTestBase.freePoint(dispatcher, 0.0, 0.0);
		dispatcher.createOutput(new CircleMP(), new PGElement[] {m, r}, true);
		// a text docked at (2, 3), pixel (140, 160), as the text tool adds it
		Text text = new Text();
		TextElementBase t = (TextElementBase) text.getOutputs()[0];
		text.setText("Hello");
		text.update();
		t.dockPosition.set(2.0, 3.0, 1.0);
		// The text element is added only after its text and dock position are set.
		dispatcher.instantiate(t);
		dispatcher.updateView();
		Dispatcher.taskQueue.finish(dispatcher);

		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		port.paintContent(g);
		g.dispose();

		// Pixel (190, 10) is world (4.5, -4.5), far from both the circle and the text, so it gives
		// the view's background.
		int background = image.getRGB(190, 10);
		// the circle at its top, bottom and left, not inside it
		assertTrue(inked(image, 60, 60, 1, background));
		assertTrue(inked(image, 60, 140, 1, background));
		assertTrue(inked(image, 20, 100, 1, background));
		// Pixel (45, 85) lies about 21 pixels from the centre (60, 100), well inside the radius of
		// 40.
		assertEquals(background, image.getRGB(45, 85));
		// the text right of and above its dock
		assertTrue(inked(image, 152, 155, 10, background));
		// The inked square spans rows 145 to 165 around the dock row 160; row 185 is 25 pixels
		// below it and must stay clear.
		assertEquals(background, image.getRGB(152, 185));
	}

	@Test
	public void aCircleIsDrawnClosed() {
		EuclideanPort port = port();
		Dispatcher dispatcher = new Dispatcher("draw-test-" + System.nanoTime());
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		// centre (0, 0), through (0, 4.5): pixel (100, 100), radius 90
		PGElement m = ToolTestBase.freePoint(dispatcher, 0.0, 0.0);
		PGElement r = ToolTestBase.freePoint(dispatcher, 0.0, 4.5);
		dispatcher.createOutput(new CircleMP(), new PGElement[] {m, r}, true);
		Dispatcher.taskQueue.finish(dispatcher);

		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		port.paintContent(g);
		g.dispose();

		// ink across the circle (radius 89 to 91) at every quarter degree
		int background = image.getRGB(190, 10);
		// Here k runs over 1440 quarter degrees, so t covers one full turn. At each angle five
		// radii from 89 to 91 are sampled; for k = 360, t = π/2 and the pixels are (100, 189) to
		// (100, 191).
		for (int k = 0; k < 1440; k++) {
			double t = Math.PI * k / 720;
			boolean ink = false;
			for (double d = 89; d <= 91; d += 0.5)
				ink |= image.getRGB((int) Math.round(100 + d * Math.cos(t)),
						(int) Math.round(100 + d * Math.sin(t))) != background;
			assertTrue("no ink at " + k / 4.0 + " degrees", ink);
		}
	}

	/**
	 * The category lets runs without a display leave this test out, and the headless assumption
	 * skips it where no screen exists.
	 */
	@Category(NeedsDisplay.class)
	@Test
	public void aBackgroundFileIsCentredAndDimmedAsTheViewSays() throws Exception {
		// the scaled background is made for the screen
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		EuclideanPort port = port();
		Dispatcher dispatcher = new Dispatcher("background-test-" + System.nanoTime());
		dispatcher.addPort(port);
		BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D r = red.createGraphics();
		r.setColor(Color.red);
		r.fillRect(0, 0, 20, 20);
		r.dispose();
		File file = File.createTempFile("background", ".png");
		file.deleteOnExit();
		ImageIO.write(red, "png", file);
		// mode "center", and the background colour over the image at 0.3
		port.scaleMode = 1;
		port.dimming = 0.3f;
		assertFalse(port.loadBackgroundFile(file));

		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		port.drawBackground(g);
		g.dispose();

		Color background = port.palette.getBackground();
		Color middle = new Color(image.getRGB(100, 100));
		// The image is pure red, so only the red channel gets 0.7 * 255; green and blue get only
		// the background's share. The tolerance of 2 allows for rounding.
		assertEquals(0.7 * 255 + 0.3 * background.getRed(), middle.getRed(), 2);
		assertEquals(0.3 * background.getGreen(), middle.getGreen(), 2);
		assertEquals(0.3 * background.getBlue(), middle.getBlue(), 2);
		// outside the 20 by 20 pixels of the image, the background alone
		assertEquals(background.getRGB(), image.getRGB(50, 100));
		assertEquals(background.getRGB(), image.getRGB(100, 5));
	}
}
