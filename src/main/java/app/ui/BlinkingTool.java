package app.ui;

import java.awt.Color;

/**
 * Action that flashes the view and counts its own invocations.
 */
public class BlinkingTool extends ActionBinding {

	public BlinkingTool(TurtleState ts, Graph graph) {
		super(ts, graph);
	}


	public static final ElementFactory FACTORY = new ElementFactory() {
		// The params argument is ignored.
		public ActionBinding create(TurtleState turtle, Graph graph, String[] params) {
			return new BlinkingTool(turtle, graph);
		}
	};

	/**
	 * Flashes the current vertex blue with duration argument 500L and increments target.index on every
	 * call.
	 */
	public void perform() {
		target.currentVertex.flash(Color.blue, 500L);
		target.index++;
	}

}
