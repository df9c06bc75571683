/*
 * Grows a spanning tree by depth-first search from a random vertex, using colors as the visited
 * marks. visitNeighbors and visitEdge call each other: each edge still in unvisitedColor is
 * flashed, then colored treeEdgeColor if it leads to an unvisited vertex, which turns
 * visitedColor, or skippedEdgeColor otherwise. reset must run first, since it builds treeGraph.
 */
package de.telnetec.api.examples;

import app.ui.Graph;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ItemList;
import app.ui.ObjectHandle;

import java.awt.Color;

import org.apache.log4j.Logger;

public class SpanningTree extends GraphAlgorithm {
    private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.SpanningTree");
    private Graph treeGraph;
    /**
     * getVertexColor and getEdgeColor both return this gray, and it marks vertices and edges alike
     * as unprocessed.
     */
    private Color unvisitedColor = Color.gray;
    private Color visitedColor = Color.green;
    private Color currentEdgeColor = Color.blue;
    private Color treeEdgeColor = Color.black;
    private Color skippedEdgeColor = Color.white;

    @Override
    public void reset() {
        logger.debug("init");
        treeGraph = createGraph();
        recolorVertices(treeGraph);
    }

    @Override
    public void traverse() {
        ObjectHandle startNode = treeGraph.randomVertex();
        logger.debug("startvertex: " + startNode);
        startNode.setColor(visitedColor);
        visitNeighbors(startNode);
    }

    private void visitNeighbors(ObjectHandle anchor) {
        logger.debug("visitNeighbors of " + anchor);
        ItemList nextSteps = treeGraph.edgesOf(anchor);
        for (int i=0; i < nextSteps.size(); i++) {
            GraphEdge nextStep = nextSteps.get(i);
            logger.debug("nextStep: " + nextStep);
            // The color is checked as each edge is reached, so edges already recolored deeper in
            // the recursion are skipped.
            if (nextStep.getColor().equals(unvisitedColor)) {
                visitEdge(anchor, nextStep);
            }
        }
    }

    private void visitEdge(ObjectHandle anchor, GraphEdge nextStep) {
        logger.debug("visit " + nextStep + "from " + anchor);
        flash(nextStep, currentEdgeColor, 500L);
        ObjectHandle newAnchor;
        // The far endpoint is whichever end is not anchor.
        if (nextStep.getFrom().equals(anchor)) {
            newAnchor = nextStep.getTo();
        } else {
            newAnchor = nextStep.getFrom();
        }
        // Example: an edge a-b whose end b is already green turns white and adds no tree edge.
        if (newAnchor.getColor().equals(unvisitedColor)) {
            nextStep.setColor(treeEdgeColor);
            newAnchor.setColor(visitedColor);
        } else {
            nextStep.setColor(skippedEdgeColor);
        }
        onStart();
        // Recursion continues even when newAnchor was visited before, so any gray edges it still
        // has are explored from there; the depth grows with the number of edges handled along one
        // branch.
        visitNeighbors(newAnchor);
    }

    @Override
    public boolean allowsEdges() {
        return true;
    }

    @Override
    public boolean allowsDirectedEdges() {
        return false;
    }

    @Override
    public int getVertexMode() {
        return 0;
    }

    @Override
    public Color getVertexColor() {
        return unvisitedColor;
    }

    @Override
    public Color getEdgeColor() {
        return unvisitedColor;
    }

    @Override
    public String getName() {
        return "SpanningTree";
    }

}
