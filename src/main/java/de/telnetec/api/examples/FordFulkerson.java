/*
 * Computes a maximum flow from the start vertex to the finish vertex, storing each edge's flow and
 * capacity as the string attributes "flow" and "cap". traverse picks any missing endpoint at
 * random and then loops: findAugmentingPath fills augmentingPath and backwardEdges, minResidual
 * takes the bottleneck, and the flows are updated and the path recolored. onStart pauses between
 * these stages while messageLog shows German status text. reset must run before traverse, because
 * it creates messageLog and sets every flow to zero.
 */
package de.telnetec.api.examples;

import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;
import app.ui.TextElementWrapper;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Searches augmenting paths from the start to the finish vertex along edges whose residual
 * capacity is above zero: cap minus flow along the edge, its flow against it. The bottleneck of
 * each path is added to the flow of every edge it follows and taken from every edge it crosses
 * backwards.
 */
public class FordFulkerson extends GraphAlgorithm {
    private static final String[] attributeNames = new String[]{"cap", "flow"};
    private static final Color augmentingColor = Color.red;
    private static final Color flowColor = new Color(50, 50, 200);
    private TextElementWrapper messageLog;

    /**
     * Integer.parseInt throws NumberFormatException if "cap" does not hold an integer.
     */
    public static int getCapacity(GraphEdge edge) {
        return Integer.parseInt(edge.getAttribute("cap"));
    }

    /**
     * Flows are stored as decimal strings and read back by getFlow.
     */
    public static void setFlow(GraphEdge edge, int flow) {
        edge.setAttribute("flow", "" + flow);
    }

    public static int getFlow(GraphEdge edge) {
        return Integer.parseInt(edge.getAttribute("flow"));
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public String getAttributeDefault(String s) {
        if (s.equals("cap")) {
            return "3";
        } else if (s.equals("flow")) {
            return "0";
        } else {
            return super.getAttributeDefault(s);
        }
    }

    @Override
    public int getAttributeOffset(String s) {
        if (s.equals("cap")) {
            return 244;
        } else if (s.equals("flow")) {
            return -1;
        }
        return super.getAttributeOffset(s);
    }

    @Override
    public String attributeFormula(PGElement pgElement, String s) {
        if (s.equals("cap")) { // label shows flow/capacity
            // Example: for label e1 the formula is attribute(e1,"flow")+"/"+attribute(e1,"cap"),
            // shown as 0/3 with the default values.
            String exp1 = "attribute(" + pgElement.getLabel() + ",\"" + "flow" + "\")";
            String exp2 = exp1 + "+\"/\"+";
            return exp2 + "attribute(" + pgElement.getLabel() + ",\"" + "cap" + "\")";
        }
        return null;
    }

    @Override
    public boolean allowsEdges() {
        // Only directed edges are allowed, since forward and backward residuals depend on getFrom
        // and getTo.
        return false;
    }

    @Override
    public boolean allowsDirectedEdges() {
        return true;
    }

    @Override
    public int getVertexMode() {
        return 2;
    }

    @Override
    public Color getVertexColor() {
        return Color.gray;
    }

    @Override
    public Color getEdgeColor() {
        return Color.gray;
    }

    @Override
    public String getName() {
        return "FordFulkerson";
    }

    /**
     * Edges of the current path in start-to-finish order, filled by findAugmentingPath as it
     * unwinds.
     */
    private LinkedList augmentingPath = new LinkedList();
    /**
     * Vertices on the search branch being explored.
     */
    private HashSet visitedVertices = new HashSet();
    private HashSet flowEdges = new HashSet();
    /**
     * Path edges crossed against their direction, whose flow will decrease.
     */
    private HashSet backwardEdges = new HashSet();

    @Override
    public void traverse() {
        if (findStartVertex(graph) == null) {
            setStartVertex(graph.randomVertex());
        }
        if (findFinishVertex(graph) == null) {
            ObjectHandle start = findStartVertex(graph);
            ObjectHandle other = graph.randomVertex();
            // Draws again until the finish differs from the start, so this loop ends only if the
            // graph has at least two vertices.
            while (other.equals(start)) {
                other = graph.randomVertex();
            }
            setFinishVertex(other);
        }
        // Clears path state so entries left from an interrupted run do not feed into the first
        // search.
        augmentingPath.clear();
        visitedVertices.clear();
        backwardEdges.clear();
        while (findAugmentingPath(findStartVertex(graph), findFinishVertex(graph))) {
            Iterator it = augmentingPath.iterator();
            while (it.hasNext()) {
                GraphEdge edgeProxy = (GraphEdge)it.next();
                edgeProxy.setColor(augmentingColor);
            }
            // Example: a path whose residuals are 3, 1 and 2 gives a bottleneck of 1.
            int minEdge = minResidual();
            messageLog.setText("F-zunehmender Weg mit Fluss " + minEdge);
            onStart();
            Iterator edgeIterator = augmentingPath.iterator();
            while (edgeIterator.hasNext()) {
                GraphEdge gp = (GraphEdge) edgeIterator.next();
                // Forward edges gain minEdge and backward edges lose it. Example: with minEdge 2,
                // a forward edge with cap 3 and flow 1 goes to flow 3 (saturated), and a backward
                // edge with flow 2 goes to 0.
                setFlow(gp, getFlow(gp) + (backwardEdges.contains(gp) ? -minEdge : minEdge));
                // flowEdges collects every edge whose flow ever changed; it is cleared only in
                // reset.
                flowEdges.add(gp);
            }
            messageLog.setText("F-zunehmenden Weg hinzugefügt");
            onStart();
            Iterator augmentingIter = augmentingPath.iterator();
            while (augmentingIter.hasNext()) {
                GraphEdge gp = (GraphEdge) augmentingIter.next();
                gp.setColor(getEdgeColor());
            }
            messageLog.setText("Suche f-zunehmenden Weg");
            onStart();
            // Cleared before the next search, because findAugmentingPath only ever adds to these
            // collections.
            augmentingPath.clear();
            visitedVertices.clear();
            backwardEdges.clear();
        }
        Iterator flowIter = flowEdges.iterator();
        while (flowIter.hasNext()) {
            GraphEdge gp = (GraphEdge) flowIter.next();
            gp.setColor(flowColor);
        }
        int maxflow = 0;
        // The result is the sum of flows on the edges graph.edgesOf returns for the start vertex.
        // Example: flows 2 and 3 give 5.
        for (Iterator edgeIter = graph.edgesOf(findStartVertex(graph)).iterator(); edgeIter.hasNext(); ) {
            GraphEdge edgeProxy = (GraphEdge) edgeIter.next();
            maxflow += getFlow(edgeProxy);
        }
        messageLog.setText("Maximaler Fluss gefunden: " + maxflow);
    }

    private int minResidual() {
        // Starts at MAX_VALUE so the first residual always replaces it; the path is never empty
        // here, because the loop runs only after a successful search between distinct endpoints.
        int minEdge = Integer.MAX_VALUE;
        Iterator it = augmentingPath.iterator();
        while (it.hasNext()) {
            GraphEdge gp = (GraphEdge)it.next();
            minEdge = Math.min(minEdge, residualCapacity(gp, backwardEdges.contains(gp)));
        }
        return minEdge;
    }

    private boolean findAugmentingPath(ObjectHandle currentNode, ObjectHandle endNode) {
        // Reaching the finish ends the search; callers prepend their edges while unwinding, so
        // augmentingPath comes out in start-to-finish order.
        if (currentNode.equals(endNode)) {
            return true;
        }
        // Every edge of the graph is scanned at each step, not only those of currentNode; the test
        // below filters them.
        Iterator incident = graph.collectEdges().iterator();
        while (incident.hasNext()) {
            GraphEdge edge = (GraphEdge)incident.next();
            // Edges of other vertices, saturated edges and edges into this vertex without flow are
            // skipped.
            boolean backward = !edge.getFrom().equals(currentNode);
            // Example: at vertex a, edge a->b with cap 3 and flow 3 is forward with residual 0 and
            // is skipped, while edge s->a with flow 2 is backward with residual 2 and is kept.
            if ((backward && !edge.getTo().equals(currentNode)) || residualCapacity(edge, backward) == 0) {
                continue;
            }
            ObjectHandle other = edge.other(currentNode);
            // currentNode is in the set only while its branch is explored and is removed on
            // failure, so the set holds the current path and stops the search from looping back
            // into it.
            if (!visitedVertices.contains(other)) {
                visitedVertices.add(currentNode);
                if (findAugmentingPath(other, endNode)) {
                    augmentingPath.addFirst(edge);
                    if (backward) backwardEdges.add(edge);
                    return true;
                }
                visitedVertices.remove(currentNode);
            }
        }
        return false;
    }

    private int residualCapacity(GraphEdge edge, boolean backward) {
        // Forward residual is cap minus flow; backward residual is the flow that could be pushed
        // back.
        return backward ? getFlow(edge) : getCapacity(edge) - getFlow(edge);
    }

    @Override
    public void reset() {
        Iterator it = graph.collectEdges().iterator();
        while (it.hasNext()) {
            GraphEdge edgeProxy = (GraphEdge) it.next();
            // Every flow goes back to zero, so a new traverse starts from empty flow.
            setFlow(edgeProxy, 0);
        }
        recolorVertices(graph);
        flowEdges.clear();
        // A fresh message log is created on each reset, and traverse writes its status to it.
        messageLog = createMessageLog();
        messageLog.setText("Suche f-zunehmenden Weg");
        recolorVertices(graph);
    }

    @Override
    public Color getStartColor() {
        return Color.green;
    }

    @Override
    public Color getFinishColor() {
        return Color.red;
    }

    @Override
    public String getExtraScript() {
        return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
    }
}
