/*
 * Projects each point of an element sequence onto the line from its first to its last point and
 * records whether the projections never decrease. visit(ElementSequence) resets the state and
 * publishes the result as projOverall; each visit(Coordinates) adds one node to the projData list
 * and rewrites every node's value.
 */
package app.ui;

import java.util.Iterator;

public class ProjectionTool extends ObservedElement {

	private ElementSequence context;
	private ProjectionData dataNode;
	private ButtonState overall;

	class ButtonState implements app.ui.ButtonState {
		public boolean flag;
		public double value;

		public boolean isFlag() {
			return flag;
		}

		public double getValue() {
			return value;
		}

		public double getNegatedValue() {
			return -value;
		}
	}

	// Node of the linked list of projected values, one per element.
	class ProjectionData {
		public ProjectionData next;
		public double value;
	}

	public String getLabel() {
		return "proj";
	}

	@Override
	public void visit(final ElementSequence target) {
		context = target;
		dataNode = null;
		overall = new ButtonState();
		target.setProperty("projOverall", overall);
	}

	@Override
	public void visit(final Coordinates target) {
		// After k calls the list holds k nodes, and the loop below reads one element per node, so
		// the sequence needs at least that many.
		prepareData();

		int x, y;
		double d;

		final Coordinates s = context.last();
		final Coordinates e = context.first();
		x = s.getX() - e.getX();
		y = s.getY() - e.getY();
		computeDirection(x, y);

		ProjectionData current = dataNode;
		final Iterator lp = context.iterator();
		boolean monotonic = true;
		double last = Double.NaN;

		do {
			final Coordinates c = (Coordinates) lp.next();
			// Dot product with the first-to-last direction: with first (0,0) and last (4,0), a
			// point (2,0) gives 8.
			d = (double) x * (c.getX() - e.getX()) + (double) y * (c.getY() - e.getY());
			current.value = d;
			if (!Double.isNaN(last) && monotonic) {
				if (d < last) {
					monotonic = false;
				}
			}
			last = d;
			current = current.next;
		} while (current != null);
		overall.flag = monotonic;
	}

	private void computeDirection(final int x, final int y) {
		final double r = Math.sqrt(x * x + y * y);
		// For direction (3,4), r = 5 and the value is -0.6; if first and last coincide, 0/0.0
		// makes it NaN.
		overall.value = -(x / r);
	}

	private void prepareData() {
		if (dataNode == null) {
			dataNode = new ProjectionData();
			context.setProperty("projData", dataNode);
		} else {
			final ProjectionData old = dataNode.next;
			dataNode.next = new ProjectionData();
			dataNode.next.next = old;
		}
	}
}
