/*
 * One graph traversal step: when needed it opens a new level holding the edges incident to the
 * turtle's start vertex, then takes that level's next edge and opposite vertex as current.
 */
package app.ui;

import java.util.Iterator;
import java.util.Vector;

public class TraversalStep extends ActionBinding {

	public static final ElementFactory FACTORY=new ElementFactory(){
		public ActionBinding create(TurtleState turtle, Graph graph, String[] params) {
			return new TraversalStep(turtle, graph);
		}
	};
	
	public TraversalStep(TurtleState t, Graph graph) {
		super(t, graph);
	}
	public void perform() {
	  // The pending and saved stacks hold parallel Vectors, so edge i and vertex i are always
	  // pushed and removed together; if a level is empty, remove(0) throws.
	  if (target.indices.isEmpty() || target.peekIndex()!=target.index) {
	    target.indices.push(new Integer(target.index));
	    ItemList incidence=handler.findChildren(target.startVertex);
	    Vector edges=new Vector();
	    Vector vertices=new Vector();
	    for (Iterator it=incidence.iterator();it.hasNext();) {
	      GraphEdge next=(GraphEdge)it.next();
	      edges.add(next);
	      vertices.add(next.other(target.startVertex));
	    }
	    target.pending.push(edges);
	    target.saved.push(vertices);
	  }
	  target.currentEdge = (GraphEdge)((Vector)target.pending.peek()).remove(0);
	  target.currentVertex = (ObjectHandle)((Vector)target.saved.peek()).remove(0);
	  target.index++;
	}
}
