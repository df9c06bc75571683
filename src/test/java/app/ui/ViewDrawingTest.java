package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * The drawables of a point in the hyperbolic and the spherical view put it where the view's
 * geometry says: into the Poincaré disk, and onto the front of the sphere.
 */
public class ViewDrawingTest {

	private static PGPoint point(double x, double y, double z) {
		PGPoint p = new PGPoint();
		p.coords.set(x, y, z);
		return p;
	}

	@Test
	public void pointsLieInTheDiskAndOnTheFrontOfTheSphere() {
		Preferences.loadDefaults();
		HyperbolicPort disk = new HyperbolicPort();
		disk.disk.scale = 100;
		disk.disk.origin.setLocation(200, 200);
		// Klein radius 0.8 is Poincaré radius 0.5
		DiskPoint inside = new DiskPoint(point(0.8, 0.0, 1.0), disk);
		inside.refresh();
		assertEquals(250, inside.position.getXCoord(), 1e-9);
		assertEquals(200, inside.position.getYCoord(), 1e-9);
		DiskPoint outside = new DiskPoint(point(1.5, 0.0, 1.0), disk);
		outside.refresh();
		assertFalse(outside.hitTest((int) outside.position.getXCoord(), (int) outside.position.getYCoord()));

		SphericalPort sphere = new SphericalPort();
		sphere.sphere.radius = 100;
		sphere.sphere.origin.setLocation(200, 200);
		// (0.6, 0, -0.8) lies on the back; its antipode (-0.6, 0, 0.8) faces the viewer
		SphericalGroup back = new SphericalGroup(point(0.6, 0.0, -0.8), sphere);
		back.refresh();
		assertEquals(140, back.position.getXCoord(), 1e-9);
		assertEquals(200, back.position.getYCoord(), 1e-9);
		assertTrue(back.hitTest(140, 200));
	}

	@Test
	public void printingPutsEachViewOnAPageAndLeavesTheViewAsItWas() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		Dispatcher dispatcher = new Dispatcher("print-test-" + System.nanoTime());
		EuclideanPort port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		ToolTestBase.freePoint(dispatcher, 0, 0);
		dispatcher.updatePorts();

		// the print action hands the views of the construction to the printer job
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		PageFormat format = new PageFormat();
		assertEquals(Printable.PAGE_EXISTS, dispatcher.ports.print(g, format, 0));
		assertEquals(Printable.NO_SUCH_PAGE, dispatcher.ports.print(page.createGraphics(), format, 1));

		// the frame of the view and the point are on the page
		int ink = 0;
		boolean red = false;
		for (int y = 0; y < 792; y++)
			for (int x = 0; x < 612; x++) {
				Color c = new Color(page.getRGB(x, y));
				if (c.getRGB() != Color.white.getRGB())
					ink++;
				if (c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80)
					red = true;
			}
		assertTrue(ink > 100);
		assertTrue("the point is printed", red);
		// the view is scaled for the page while it prints, and set back afterwards
		assertEquals(20.0, port.coordinates.scale, 1e-9);
		assertEquals(200, port.coordinates.origin.x);
		assertEquals(200, port.coordinates.origin.y);
	}

	private static BufferedImage printed(Dispatcher dispatcher) {
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		dispatcher.ports.print(page.createGraphics(), new PageFormat(), 0);
		return page;
	}

	@Test
	public void theTextViewPrintsTheSameRowsWhereverItIsScrolled() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		Dispatcher dispatcher = new Dispatcher("text-print-test-" + System.nanoTime());
		TextPort port = new TextPort();
		port.setSize(400, 100);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		for (int i = 0; i < 10; i++)
			ToolTestBase.freePoint(dispatcher, i, 0);
		dispatcher.updatePorts();

		// the listing is longer than the view, so it is scrolled down to its last row
		assertTrue(port.scrollTop < port.headerHeight);
		BufferedImage scrolled = printed(dispatcher);
		TextPortListener.scroll(port, 1000);
		assertEquals(port.headerHeight, port.scrollTop);
		BufferedImage top = printed(dispatcher);
		for (int y = 0; y < 792; y++)
			for (int x = 0; x < 612; x++)
				assertEquals("pixel " + x + "," + y, top.getRGB(x, y), scrolled.getRGB(x, y));
	}
}
