package app.ui;

/**
 * Ends the loop a TraversalStep begins: while edges of the turtle's vertex are left, the turtle
 * goes back to that TraversalStep for the next one; when none are left, the lists of the loop are
 * dropped and the program goes on after this command.
 */
public class IncrementStep extends ActionBinding {

	public static final ElementFactory FACTORY = new ElementFactory() {
		public ActionBinding create(TurtleState turtle, Graph graph, String[] params) {
			return new IncrementStep(turtle, graph);
		}
	};

	public IncrementStep(TurtleState turtle, Graph graph) {
		super(turtle, graph);
	}

	public void perform() {
		if (target.indices.isEmpty()) {
			target.index++;
			return;
		}
		if (target.hasPending()) {
			target.indices.pop();
			target.pending.pop();
			target.saved.pop();
			target.index++;
		} else {
			target.index = target.peekIndex();
		}
	}
}
