/*
 * Two wires joining the same two nodes in opposite directions form a ring; findPath from the first
 * wire is expected to return both wires once each, first then second. The timeout fails the test
 * after ten seconds, so a walk that keeps circling the ring shows up as a failure instead of a
 * hang.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The wires that carry one signal are collected from a wire along its connections.
 */
public class CircuitPanelTest {

	@Test(timeout = 10000)
	public void aRingOfWiresWithoutGroundGivesEachWireOnce() {
		CircuitPanel board = new CircuitPanel(null);
		ConnectorNode a = new ConnectorNode();
		ConnectorNode b = new ConnectorNode();
		a.state = 2;
		b.state = 2;
		LineSegment first = new LineSegment();
		first.start = a;
		first.end = b;
		LineSegment second = new LineSegment();
		second.start = b;
		second.end = a;
		board.wires.addElement(first);
		board.wires.addElement(second);

		Vector path = board.findPath(first);
		assertEquals(2, path.size());
		assertEquals(first, path.elementAt(0));
		assertEquals(second, path.elementAt(1));
	}
}
