/*
 * Tests whether an undirected graph is bipartite by two-coloring each connected component
 * breadth-first, with the side of each vertex kept in its "bipartiteness" attribute as "red",
 * "black" or "unknown". checkBipartite colors every component. If no edge joins two vertices of
 * the same side, it marks all edges "nv" and calls the dumpGraph hook, which subclasses override.
 * resetAttributes sets every vertex to "unknown" and gives every edge "matching" and "visited"
 * values, which the coloring relies on, so it has to run before a check.
 */
package de.telnetec.visage;

import app.ui.VertexIterator;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

public class BipartiteGraph extends GraphAlgorithm
{
  public Color getEdgeColor()
  {
    return Color.gray;
  }

  public Color getVertexColor() {
    return Color.black;
  }

  public String getName()
  {
    return "BipartiteMatching";
  }

  public boolean allowsDirectedEdges() {
    return false;
  }

  public int getVertexMode()
  {
    return 0;
  }

  public boolean allowsEdges() {
    return true;
  }

  public final void checkBipartite() {
    boolean bipartite = true;
    VertexIterator vertices = this.graph.shuffledVertices();
    while (vertices.hasNext()) {
      ObjectHandle vertex = (ObjectHandle)vertices.next();
      // &= does not short-circuit, so colorComponent still runs for the remaining vertices after a
      // conflict is found.
      bipartite &= colorComponent(vertex);
    }
    if (!bipartite) {
      return;
    }
    Iterator edges = this.graph.collectEdges().iterator();
    while (edges.hasNext()) {
      GraphEdge edge = (GraphEdge)edges.next();
      edge.setAttribute("visited", "nv");
    }
    dumpGraph();
  }

  /**
   * A run checks that the graph is bipartite and then hands it to dumpGraph.
   */
  public void traverse() {
    checkBipartite();
  }

  public void reset() {
    resetAttributes();
  }

  public void dumpGraph()
  {
  }

  // Breadth-first two-coloring of the component containing start
  private boolean colorComponent(ObjectHandle start) {
    // A vertex colored in an earlier call belongs to a finished component, so each component is
    // colored once.
    if (!start.getAttribute("bipartiteness").equals("unknown")) {
      return true;
    }
    start.flash(Color.red, 100L);
    start.setAttribute("bipartiteness", "red");
    start.setColor(Color.red);
    LinkedList queue = new LinkedList();
    queue.addLast(start);
    while (!queue.isEmpty()) {
      ObjectHandle current = (ObjectHandle)queue.removeFirst();
      String color = current.getAttribute("bipartiteness");
      Iterator edges = this.graph.edgesOf(current).iterator();
      while (edges.hasNext()) {
        GraphEdge edge = (GraphEdge)edges.next();
        // Edges whose "visited" attribute is "v" are ignored.
        if (edge.getAttribute("visited").equals("v"))
        {
          continue;
        }

        ObjectHandle neighbor = edge.other(current);
        String neighborColor = neighbor.getAttribute("bipartiteness");
        // Both ends on the same side means an odd cycle. The edge is highlighted and the component
        // is reported as not bipartite.
        if (neighborColor.equals(color)) {
          edge.flash(Color.red, 1000L);
          edge.setColor(Color.red);
          return false;
        }

        // An uncolored neighbor takes the opposite side, shown white for "black". It is colored
        // before it is queued, so no vertex is enqueued twice.
        if (neighborColor.equals("unknown")) {
          if (color.equals("red")) {
            neighbor.setAttribute("bipartiteness", "black");
            neighbor.setColor(Color.white);
          } else {
            neighbor.setAttribute("bipartiteness", "red");
            neighbor.setColor(Color.red);
          }
          queue.addLast(neighbor);
        }
      }
    }
    return true;
  }

  /**
   * Restores default look and the attribute values that the coloring and matching read.
   */
  public void resetAttributes()
  {
    Iterator edges = this.graph.collectEdges().iterator();
    while (edges.hasNext()) {
      GraphEdge edge = (GraphEdge)edges.next();
      edge.setColor(getEdgeColor());
      edge.setLineSize(1);
      edge.setAttribute("matching", "no");
      edge.setAttribute("visited", "nv");
    }
    VertexIterator vertices = this.graph.shuffledVertices();
    while (vertices.hasNext()) {
      ObjectHandle vertex = vertices.nextVertex();
      vertex.setColor(getVertexColor());
      vertex.setPointSize(5);
      vertex.setAttribute("bipartiteness", "unknown");
    }
  }

  /**
   * Each component starts on the red side, so the sources are the vertices on the side opposite
   * the start vertex.
   */
  public boolean isSource(ObjectHandle vertex) {
    return vertex.getAttribute("bipartiteness").equals("black");
  }
}
