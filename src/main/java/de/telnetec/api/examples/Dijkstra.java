/*
 * Animates a shortest-path search over a weighted graph with a German pseudocode overlay and a
 * MinVertexStack ordered by distanceComparator. getCalculations builds both overlays once; reset
 * then pushes every vertex into the queue, and traverse repeatedly pops one, relaxes each edge to
 * a neighbour still in the queue, and records the improving edge in parentEdges. The comparator
 * reads distances when called, so the queue is told through reorder after each distance change.
 */
package de.telnetec.api.examples;

import app.ui.DistanceAttributes;
import app.ui.OverlayControl;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;
import app.ui.VertexIterator;

import de.telnetec.api.MinVertexStack;
import de.telnetec.api.PseudoCode;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class Dijkstra extends DistanceAttributes {
    
    private static final Color defaultColor = Color.gray;
    private MinVertexStack queue;
    
    /**
     * Compares vertices by the distance stored on them at comparison time, so the queue's order
     * goes stale whenever a distance changes.
     */
    private final static Comparator distanceComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            ObjectHandle v1 = (ObjectHandle) o1;
            ObjectHandle v2 = (ObjectHandle) o2;
            int d1 = DistanceAttributes.getDistance(v1);
            int d2 = DistanceAttributes.getDistance(v2);
            return d2 - d1;
        }
    };
    
    /**
     * Rows with a second entry are jumpTo targets; the other rows are reached by nextLine from the
     * row above.
     */
    private static final String[][] pseudoCodeLines = {
    	{ "Q \u2190 Leere Min-Schlange" }, 
    	{ "Für jeden Knoten v richte ein" },
        { "  Farbe(v) \u2190 grau" }, 
        { "  Distanz(v) \u2190 \u221e" }, 
        { "Farbe(s) \u2190 rot" },
        { "Distanz(s) \u2190 0" }, 
        { "Für alle v aus V" }, 
        { "  Füge v in Q ein" },
        { "Solange wie Q nicht leer ist, wiederhole", "main" },
		{ "  Nimm den kleinsten Knoten u aus der Min-Schlange" }, 
		{ "  Farbe(u) \u2190 blau" },
		{ "  Für jedes v aus Q, das benachbart zu u ist, prüfe", "inner" }, 
		{ "    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere", "neighb" },
				{ "      Farbe(v) \u2190 schwarz", "black" },
					{ "      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)" },
		{ "  Farbe(u) \u2190 schwarz", "black" }, 
		{ "Fertig", "done" } };
    
	private PseudoCode pseudoCode;

    public void traverse() {

        while (queue.isEmpty() == false) {
            pseudoCode.jumpTo("main");
            pseudoCode.nextLine();
            ObjectHandle current = queue.pop();
			current.flash(Color.blue,500);
			current.setColor(Color.blue);
            pseudoCode.nextLine();
            pause(); 

            Iterator iter = graph.edgesOf(current).iterator();
            EDGES: while (iter.hasNext()) {
                GraphEdge currentEdge = (GraphEdge) iter.next();
                ObjectHandle u = currentEdge.other(current);
				// Neighbours already popped are skipped, so each edge is relaxed only from
				// whichever endpoint leaves the queue first.
				if (!queue.contains(u))
					continue EDGES;
				currentEdge.flash(Color.blue,250);
				currentEdge.setColor(Color.blue);
				
               pseudoCode.jumpTo("inner");
               
                pseudoCode.jumpTo("neighb");
            	
                // Stays the plain edge colour unless this edge improves u; either way it is
                // applied only after the pause below.
                Color edgeColor = getEdgeColor();
                int distance =
                    DistanceAttributes.getDistance(current)
                        + currentEdge.getWeight();
              

                // Example: current at 4 with weight 3 gives 7, which replaces a stored 9 but not a
                // stored 6.
                if (DistanceAttributes.getDistance(u) > distance) {
                	u.setColor(Color.black);
                	
                	// The edge that previously improved u loses its highlight, so one edge per
                	// vertex stays coloured.
                	GraphEdge ge = (GraphEdge)parentEdges.get(u);
                	if (ge !=null) 
                		ge.setColor(getEdgeColor());
                	
					edgeColor  = Dijkstra.relaxColor;
                    parentEdges.put(u,currentEdge);
                    
                    pseudoCode.nextLine();
                    DistanceAttributes.setDistance(u, distance);
                    //heap is not noticing weight changes on its own.
                    queue.reorder();
                    pseudoCode.nextLine();
                }
				pause();
				currentEdge.setColor(edgeColor);

            }
            current.setColor(current.isStart() ? getStartColor() : Color.black);
            pseudoCode.jumpTo("black");

        }

        pseudoCode.jumpTo("done");
    }

    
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
        return defaultColor;
    }

    
    public Color getStartColor() {
        return Color.red;
    }

    
    public String getName() {
        return "Dijkstra";
    }

    
    public boolean hasWeight() {
        return true;
    }

	private static final Color relaxColor = new Color(161,74, 9);
	private HashMap parentEdges = new HashMap();

    
    public OverlayControl[] getCalculations() {
        if (pseudoCode == null)
			pseudoCode = new PseudoCode(pseudoCodeLines,this);
        if (queue == null)
            queue = new MinVertexStack(distanceComparator);
        return new OverlayControl[] {
			pseudoCode,
            queue };

    }

    

    /**
     * Needs getCalculations first, since pseudoCode and queue are created there; every vertex is
     * pushed, so traverse runs until all are popped.
     */
    public void reset() {
		pseudoCode.jumpTo("main");
        queue.clear();
        parentEdges.clear();
        recolorVertices(graph);
        dumpGraph();

        for (VertexIterator iter = graph.shuffledVertices(); iter.hasNext();) {
            ObjectHandle v = iter.nextVertex();
            queue.push(v);
        }

    }

}
