/*
 * Orders arbitrary objects by precedence constraints. The constructor creates one GraphNode per
 * element, and precedes adds an edge from earlier to later, creating nodes for values not seen
 * before. topologicalOrder emits values by repeatedly popping free nodes and releasing their
 * outgoing edges. Releasing edges changes the nodes, so only one ordering run is allowed per
 * instance, through either iterator or hasLinearOrder.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

public class Poset
{

    private HashMap nodes;
    private boolean linearized;

    public Poset(Collection collection)
    {
        // Equal elements collapse into one node, because the map is keyed by the objects' equals
        // and hashCode.
        nodes = new HashMap(collection.size());
        Object obj;
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); nodes.put(obj, new GraphNode(obj)))
        {
            obj = iterator.next();
        }

    }

    /**
     * Records that earlier comes before later.
     */
    public boolean precedes(Object earlier, Object later)
    {
        return getNode(earlier).addEdge(getNode(later));
    }

    private GraphNode getNode(Object obj)
    {
        GraphNode graphnode = (GraphNode) nodes.get(obj);
        if (graphnode == null)
        {
            graphnode = new GraphNode(obj);
            nodes.put(obj, graphnode);
        }
        return graphnode;
    }

    public ListIterator iterator()
    {
        return topologicalOrder().listIterator();
    }

    private LinkedList topologicalOrder()
    {
        if (linearized)
        {
            throw new IllegalAccessError("iterator() or hasLinearOrder() of poset destroys internal data structure. Call only once");
        }
        linearized = true;
        // The stack gives depth-first order among free nodes, and the starting nodes follow
        // HashMap iteration order, so ties between unrelated elements have no fixed order.
        Stack stack = new Stack();
        LinkedList linkedlist = new LinkedList();
        for (Iterator iterator = ((Collection<GraphNode>)nodes.values()).iterator(); iterator.hasNext();)
        {
            GraphNode graphnode = (GraphNode) iterator.next();
            if (graphnode.isFree())
            {
                stack.add(graphnode);
            }
        }

        while (!stack.isEmpty())
        {
            GraphNode graphnode1 = (GraphNode) stack.pop();
            linkedlist.add(graphnode1.getValue());
            // A successor is pushed only once it reports free after this node's edges are
            // released.
            for (Iterator iterator2 = graphnode1.releaseEdges().iterator(); iterator2.hasNext();)
            {
                GraphNode graphnode2 = (GraphNode) iterator2.next();
                if (graphnode2.isFree())
                {
                    stack.add(graphnode2);
                }
            }

        }

        return linkedlist;
    }

    /**
     * True only when every node was output. Calling this uses up the single allowed run, so
     * iterator cannot follow it.
     */
    public boolean hasLinearOrder()
    {
        // Nodes that never become free are left out of the list, so a shorter list means no
        // complete order was found.
        return topologicalOrder().size() == nodes.size();
    }
}
