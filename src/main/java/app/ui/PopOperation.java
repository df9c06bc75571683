/*
 * Action that restores a saved start vertex from the target's state stack.
 */
package app.ui;

public class PopOperation extends ActionBinding {
	public static final ElementFactory FACTORY = 
		new ElementFactory() {
			// params are ignored.
			public ActionBinding create(TurtleState ctx, Graph parent, String[] params) {
				return new PopOperation(ctx, parent);
			}
	};
	
	public PopOperation(TurtleState context, Graph parent)
	{
		super(context, parent);
	}
	
	@Override
	public void perform() {
		// An empty stack only sets the error flag; otherwise the walk restarts from the popped
		// vertex with edge, vertex and index reset.
		if (target.states.isEmpty())
			target.error = true;
		else {
			target.startVertex = (ObjectHandle) target.states.pop();
			target.currentEdge  = null;
			target.currentVertex = null;
			target.index = 0;
		}
	}
}
