package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The round flow menu picks the tool the pen runs to: out of the centre into a sector opens a
 * submenu, around to an entry and back into the centre chooses it.
 */
public class FlowMenuTest {

	private static final int CX = 120, CY = 120;

	private String chosen;

	@BeforeClass
	public static void loadSettings() {
		// as the program does at its start: the flow menu is read from the settings
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	private final Component source = new Component() {
	};

	private NodeVisitor choose(final String tool) {
		return new NodeVisitor() {
			public void visit(TreeNode node) {
				chosen = tool;
			}
		};
	}

	/** The pen at distance r from the centre, in the middle of sector k of n sectors. */
	private MouseEvent at(int k, int n, int r) {
		double a = Math.PI / 2 + (k - 1) * 2 * Math.PI / n;
		return new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0L, 0, CX + (int) Math.round(r * Math.cos(a)),
				CY - (int) Math.round(r * Math.sin(a)), 0, false);
	}

	@Test
	public void penPathPicksATool() {
		NodeNavigator menu = new NodeNavigator();
		TreeNode[] lines = { new TreeNode("Lines"), new TreeNode("Join", choose("Join")),
				new TreeNode("Segment", choose("Segment")), new TreeNode("Parallel", choose("Parallel")),
				new TreeNode("Orthogonal", choose("Orthogonal")) };
		TreeNode[] top = { new TreeNode("Tools"), new TreeNode("Point", choose("Point")),
				new TreeNode("Lines", lines), new TreeNode("Circle", choose("Circle")),
				new TreeNode("Move", choose("Move")) };
		menu.setNodes(top);
		menu.start(CX, CY);
		assertTrue(menu.isActive());

		menu.handleMouse(at(2, 4, 10)); // still in the centre
		menu.handleMouse(at(2, 4, 90)); // out into "Lines": the submenu opens
		assertEquals(null, chosen);
		menu.handleMouse(at(3, 4, 90)); // around to "Parallel"
		menu.handleMouse(at(3, 4, 60));
		menu.handleMouse(at(3, 4, 10)); // back into the centre: chosen
		assertEquals("Parallel", chosen);
		assertFalse(menu.isActive());
	}

	@Test
	public void leafOfTheTopLevelIsChosenOnReturn() {
		NodeNavigator menu = new NodeNavigator();
		menu.setNodes(new TreeNode[] { new TreeNode("Tools"), new TreeNode("Point", choose("Point")),
				new TreeNode("Circle", choose("Circle")), new TreeNode("Move", choose("Move")) });
		menu.start(CX, CY);
		menu.handleMouse(at(2, 3, 90));
		assertEquals(null, chosen);
		menu.handleMouse(at(2, 3, 10));
		assertEquals("Circle", chosen);
	}

	/**
	 * The flow menu as the Modes menu chooses it: the pen goes down in the view, runs out into the
	 * "Lines" sector of the menu read from the settings (flowmenu.scribble.*), around to the
	 * third entry of the submenu and back into the centre, and that tool becomes the mode.
	 */
	@Test
	public void flowMenuModeTurnsAPenPathIntoTheMode() {
		Dispatcher dispatcher = new Dispatcher("flowmenu-test-" + System.nanoTime());
		EuclideanPort port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
		port.createListener(dispatcher);
		AbstractMode flowMenu = dispatcher.functionLoader.findMode("toolkit.flowmenu.FlowMenuMode(scribble)", null);
		dispatcher.modeParameter.setValue(flowMenu);
		ToolTestBase.awaitTasks(dispatcher);

		// top level: Move, +lines, +circles, Scribble, Add a Point, Select; lines: Join, Segment,
		// Parallel, Orthogonal, Mid
		pen(port, MouseEvent.MOUSE_PRESSED, 0, 1, 0);
		for (int r = 10; r <= 90; r += 20)
			pen(port, MouseEvent.MOUSE_DRAGGED, 2, 6, r);
		pen(port, MouseEvent.MOUSE_DRAGGED, 3, 5, 90);
		pen(port, MouseEvent.MOUSE_DRAGGED, 3, 5, 50);
		pen(port, MouseEvent.MOUSE_DRAGGED, 3, 5, 10);
		pen(port, MouseEvent.MOUSE_RELEASED, 3, 5, 10);
		ToolTestBase.awaitTasks(dispatcher);

		AbstractMode mode = (AbstractMode) dispatcher.modeParameter.getValue();
		assertEquals("de.telnetec.modes.MultiAdd(de.telnetec.algorithms.Parallel)", mode.getModeName());
	}

	/** A pen event at distance r from the view's (200, 200), in the middle of sector k of n. */
	private static void pen(EuclideanPort port, int id, int k, int n, int r) {
		double a = Math.PI / 2 + (k - 1) * 2 * Math.PI / n;
		int x = 200 + (int) Math.round(r * Math.cos(a)), y = 200 - (int) Math.round(r * Math.sin(a));
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), mods, x, y, 1, false,
				MouseEvent.BUTTON1));
	}
}
