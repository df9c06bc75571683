/*
 * Runs a queue-based shortest-path relaxation over graph2, which reset rebuilds with createGraph
 * and fills with distances. getCalculations creates the queue overlay that reset and traverse both
 * use, and traverse relies on the distances reset wrote. traverse dequeues a vertex, relaxes every
 * incident edge by its weight, and re-enqueues any neighbour whose distance shrank, recording in
 * parentEdges the edge that last improved each vertex so the highlighted edges form the current
 * shortest-path tree.
 */
package de.telnetec.api.examples;

import app.ui.DistanceAttributes;
import app.ui.OverlayControl;
import app.ui.Graph;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;

import de.telnetec.api.VertexQueue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;

public class BellmanFord extends DistanceAttributes {
    private Graph graph2;
    private VertexQueue queue;

    /**
     * Maps each vertex to the edge that last lowered its distance; the superseded edge is returned
     * to the plain edge colour.
     */
    private HashMap parentEdges = new HashMap();
    private final static Color updateColor = Color.red;
    private static final Color defaultColor = Color.gray;

    
    public boolean allowsEdges() {
        return true;
    }

    
    public boolean allowsDirectedEdges() {
        return false;
    }

    
    public Color getVertexColor() {
        return defaultColor;
    }

    
    public Color getEdgeColor() {
        return Color.gray;
    }
	
	private static final Color relaxColor = Color.blue;

    public void traverse() {
        //Dispose old values
        parentEdges.clear();
        // Created fresh on every call, so enqueue counts never carry over between runs.
        HashMap enqueueCounts = new HashMap();
        if (graph2.vertexCount() == 0)
            return;
        
        //Find the startvertex
        ObjectHandle startVert = findStartVertex(graph2);
        
        //None available, then just use a random vertex as starting point
        if (startVert == null) {
           setStartVertex(graph2.randomVertex());
        }
        
        // Read again because setStartVertex may just have chosen one; its distance is forced to 0
        // either way.
        startVert = findStartVertex(graph2);
        //set distance at startvert to zero
        DistanceAttributes.setDistance(startVert, 0);
        startVert.setColor(updateColor);
        queue.enqueue(startVert);
        pause();

        while (queue.isEmpty() == false) {
            ObjectHandle cur = queue.dequeue();
            cur.flash(Color.blue,500);
            cur.setColor(Color.blue);
            
            
            for (Iterator i = graph2.edgesOf(cur).iterator(); i.hasNext();) {
                
                GraphEdge e = (GraphEdge) i.next();
                e.flash(relaxColor,500);
    			ObjectHandle u = e.other(cur);
            
                int alt = e.getWeight() + DistanceAttributes.getDistance(cur);
                if (alt < DistanceAttributes.getDistance(u)) {
                    DistanceAttributes.setDistance(u, alt);
                    GraphEdge parentEdge = (GraphEdge) parentEdges.get(u);
                    if (parentEdge != null) {
                        parentEdge.refresh(false);
                        parentEdge.setColor(getEdgeColor());
                    }
                    
                    parentEdges.put(u, e);
                    e.refresh(true);
                    e.setColor(getStartColor());
                    u.setColor(updateColor);
                    // A vertex enqueued more often than there are vertices lies on a negative cycle.
                    Integer count = (Integer) enqueueCounts.get(u);
                    int n = (count == null) ? 1 : count.intValue() + 1;
                    // Example: with 4 vertices, the fifth enqueue of the same vertex empties the
                    // queue and ends the run.
                    if (n > graph2.vertexCount()) {
                        queue.clear();
                        return;
                    }
                    enqueueCounts.put(u, Integer.valueOf(n));
                    queue.enqueue(u);
                }
                pause();
            }
            // After all its edges are relaxed, cur returns to the start or default colour; a later
            // improvement can turn it red again.
            if (cur.isStart())
                cur.setColor(getStartColor());
            else
                cur.setColor(defaultColor);
        }
    }

    
    
    public OverlayControl[] getCalculations() {
        if (queue == null)
            queue = new VertexQueue();
        return new OverlayControl[] { queue };
    }

    public void reset() {
        queue.clear();
        
        graph2 = createGraph();
        if (graph2.isEmpty()) //No point in going on from here
            return;

        // Half of Integer.MAX_VALUE stands for infinity, so an edge weight added in traverse
        // cannot overflow: 1073741823 plus 5 stays below the maximum.
        int inf = Integer.MAX_VALUE / 2;
        //Set all distances to infinity
        Iterator iter = graph2.shuffledVertices();
        while (iter.hasNext()) {
            ObjectHandle handle = (ObjectHandle) iter.next();
            DistanceAttributes.setDistance(handle, inf);
        }
        if (findStartVertex(graph2) != null)
            DistanceAttributes.setDistance(findStartVertex(graph2), 0);

        recolorVertices(graph2);
    }

    
    public Color getStartColor() {
        return Color.white;
    }

    public boolean hasWeight() {
        return true;
    }

    
    public String getName() {
        return "bellmanFord";
    }
 
}
