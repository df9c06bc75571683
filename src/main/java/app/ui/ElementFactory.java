package app.ui;

/**
 * Makes one command of a turtle program; each command class keeps its factory in a static field.
 */
public interface ElementFactory {

	/**
	 * The command working on the turtle's state over the graph; params are the arguments written
	 * with the command in the program.
	 */
	public ActionBinding create(TurtleState turtle, Graph graph, String[] params);
}
