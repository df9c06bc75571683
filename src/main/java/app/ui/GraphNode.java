package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A node in the network of GraphNode objects. 
 *
 */
public class GraphNode
{
	private Object value;
	/**
	 * Counts the nodes whose edge lists hold this node; only addEdge and releaseEdges change it.
	 */
	private int refCount;

	private ArrayList edges = new ArrayList(5);
	
	public GraphNode(Object v) 
	{ value = v; }

	public Object getValue()
	{ return value; }
	
	/**
	 * Adds an edge to the list of edges of the node.
	 * @param other
	 * @return <code>true</code> if the edge was added, <code>false</code> 
	 * if the edge is already present
	 */
	public boolean addEdge(GraphNode other)
	{
		// Duplicate edges are rejected, so each source node adds at most one reference.
		if (edges.contains(other))
			return false;
		
		// increment reference count
		other.refCount += 1;
		edges.add(other);
		return true;
	}
	
	/**
	 * @return <code>true</code> if no edge points to this node
	 */
	public boolean isFree()
	{ return refCount == 0; }
	
	/**
	 * Decrements the reference count of every node the edges point to
	 * and returns the list of edges, which is left unchanged.
	 */
	public Collection releaseEdges()
	{
		// The list is not cleared, so a second call decrements again and can make refCount
		// negative, and isFree then returns false.
		final int sz = edges.size();
		for (int i = 0; i < sz; i++) {
			GraphNode gn = (GraphNode) edges.get(i);
			// decrement reference count
			gn.refCount -= 1;
		}
		
		return edges;
	}
}
