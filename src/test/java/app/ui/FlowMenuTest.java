package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The round flow menu picks the tool the pen runs to: out of the centre into a sector opens a
 * submenu, around to an entry and back into the centre chooses it.
 */
public class FlowMenuTest {

	private static final int CX = 120, CY = 120;

	private String chosen;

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
}
