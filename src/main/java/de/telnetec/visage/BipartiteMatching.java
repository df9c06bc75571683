/*
 * Extends the bipartiteness check into an animated maximum matching. After the two-coloring,
 * dumpGraph marks every vertex unsaturated, optionally seeds a greedy matching, and collects
 * unsaturated black vertices as sources and unsaturated red ones as sinks. It then searches
 * repeatedly for an alternating path from a source to an unsaturated sink, in which unmatched and
 * matched edges take turns. Each path found is stored as "path" attributes that hold the label of
 * the next vertex. It is highlighted, then flipped so that the matching grows by one.
 * getCalculations must create the stack before a run or a reset uses it.
 */
package de.telnetec.visage;

import app.ui.OverlayControl;
import app.ui.VertexIterator;
import app.ui.GraphEdge;
import app.ui.ObjectHandle;

import de.telnetec.api.VertexStack;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class BipartiteMatching extends BipartiteGraph
{
  private ArrayList sinks;
  private ArrayList sources;
  private VertexStack stack;
  /**
   * When true, a greedy matching is built before the path search starts.
   */
  private boolean useInitialMatching = false;

  public OverlayControl[] getCalculations()
  {
    if (this.stack == null) {
      this.stack = new VertexStack();
    }
    return new OverlayControl[] { this.stack };
  }

  public void dumpGraph() {
    pause();
    VertexIterator vertices = this.graph.shuffledVertices();
    while (vertices.hasNext()) {
      ObjectHandle vertex = (ObjectHandle)vertices.next();
      vertex.setAttribute("saturated", "no");
    }
    if (this.useInitialMatching) {
      greedyMatch();
    }
    vertices = this.graph.shuffledVertices();
    this.sources = new ArrayList();
    this.sinks = new ArrayList();

      while (vertices.hasNext()) {
	ObjectHandle vertex = (ObjectHandle)vertices.next();
	// Only vertices not yet matched become endpoints. Size 10 marks them on screen.
	if (isUnsaturated(vertex)) {
	  vertex.setPointSize(10);
	  if (isSource(vertex))
	    this.sources.add(vertex);
	  else
	    this.sinks.add(vertex);
	}
      }
      System.out.println("sources");
      for (int i = 0; i < this.sources.size(); i++) {
	ObjectHandle vertex = (ObjectHandle)this.sources.get(i);
	System.out.println("vertex = " + vertex);
      }
      System.out.println("sinks");
      for (int i = 0; i < this.sinks.size(); i++) {
	ObjectHandle vertex = (ObjectHandle)this.sinks.get(i);
	System.out.println("vertex = " + vertex);
      }
      pause();
      boolean found = true;
      // Repeats until a full pass over the sources finds no path.
      while (found) {
	found = false;
	for (int i = 0; i < this.sources.size(); i++) {
	  ObjectHandle source = (ObjectHandle)this.sources.get(i);
	  System.out.println("trying to find alternating path starting at " + source);
	  // false means the first edge from a source has to be unmatched.
	  if (findAlternatingPath(source, false)) {
	    found = true;
	    System.out.println("found alternating path starting at " + source);
	    colorAugmentingPath(source, Color.red);
	    pause();
	    colorAugmentingPath(source, Color.black);
	    // Flipping swaps the matched state of each edge on the path. For example, s-a free, a-b
	    // matched and b-t free becomes s-a matched, a-b free and b-t matched, which adds one edge
	    // to the matching. The source is then saturated and leaves the list.
	    flipPath(source);
	    removeFromSources(source);
	    pause();
	    // The list changed, so the scan starts again from the first source.
	    break;
	  }
	}
      }
  }
  private void removeFromSources(ObjectHandle vertex) { this.sources.remove(vertex);
    vertex.setPointSize(5); } 
  private void removeFromSinks(ObjectHandle vertex) {
    this.sinks.remove(vertex);
    vertex.setPointSize(5);
  }

  private void flipPath(ObjectHandle vertex) {
    System.out.println("augm. path vertex = " + vertex);
    // The link is read again from the advanced vertex. Each link is cleared after use, so later
    // searches do not treat these vertices as lying on a path.
    for (ObjectHandle previous = getPredecessor(vertex); previous != null; previous = getPredecessor(vertex)) {
      flipEdge(vertex, previous);
      vertex.setAttribute("path", null);
      vertex = previous;
    }
  }

  private void colorAugmentingPath(ObjectHandle vertex, Color color) {
    System.out.println("augm. path vertex = " + vertex);
    // Leaves the links in place, so flipPath can follow the same chain afterwards.
    for (ObjectHandle previous = getPredecessor(vertex); previous != null; previous = getPredecessor(vertex)) {
      this.graph.findEdge(vertex, previous).setColor(color);
      vertex = previous;
    }
  }

  private void flipEdge(ObjectHandle from, ObjectHandle to) {
    GraphEdge edge = this.graph.findEdge(from, to);
    if (edge.getAttribute("matching").equals("yes"))
      unmatchEdge(edge);
    else
      matchEdge(edge);
  }

  private ObjectHandle getPredecessor(ObjectHandle vertex)
  {
    String label = vertex.getAttribute("path");
    System.out.println("attr = " + label);
    // A vertex without a link ends the chain. Otherwise the label is looked up by name.
    if (label == null) return null;
    return this.graph.findVertexByName(label);
  }

  // Depth-first search for an alternating path that ends in an unsaturated sink
  private boolean findAlternatingPath(ObjectHandle vertex, boolean nextShouldBeMatched)
  {
    System.out.println("vertex = " + vertex);
    System.out.println("nextshouldbe = " + nextShouldBeMatched);
    System.out.println("isUnsaturated(vertex) = " + isUnsaturated(vertex));
    System.out.println("!isSource(vertex) = " + !isSource(vertex));
    // An unsaturated vertex that is not a source completes the path. It leaves the sinks because
    // the flip will match it.
    if ((isUnsaturated(vertex)) && (!isSource(vertex))) {
      removeFromSinks(vertex);
      return true;
    }
    // A vertex whose "path" link is set already lies on the current path.
    if (vertex.getAttribute("path") != null) return false;
    this.stack.push(vertex);
    while (!this.stack.isEmpty()) {
      ObjectHandle current = this.stack.pop();
      Iterator edges = this.graph.edgesOf(current).iterator();
      while (edges.hasNext()) {
	GraphEdge edge = (GraphEdge)edges.next();
	System.out.println("edge = " + edge);
	String matching = edge.getAttribute("matching");
	System.out.println("attribute = " + matching);
	// An edge is followed only if its state alternates: at the source an unmatched ("no") edge,
	// one step further a matched ("yes") edge, and so on.
	if (((nextShouldBeMatched) && (matching.equals("yes"))) || ((!nextShouldBeMatched) && (matching.equals("no")))) {
	  // The link is set before recursing, so the check above rejects vertices that are already on
	  // the current path.
	  current.setAttribute("path", edge.other(current).getLabel());

	  if (findAlternatingPath(edge.other(current), !nextShouldBeMatched)) return true;
	  // On failure the link is cleared, so this vertex can be reached again through another
	  // branch.
	  current.setAttribute("path", null);
	}
      }
    }
    return false;
  }
  private void greedyMatch() {
    Iterator edges = this.graph.collectEdges().iterator();
    while (edges.hasNext()) {
      GraphEdge edge = (GraphEdge)edges.next();
      edge.flash(Color.red, 10L);
      ObjectHandle from = edge.getFrom();
      ObjectHandle to = edge.getTo();
      // Edges are taken in collection order and matched only when both ends are free. The result
      // is maximal but not necessarily maximum.
      if ((isUnsaturated(from)) && (isUnsaturated(to))) {
        matchEdge(edge);
        pause();
      }
    }
  }

  private void matchEdge(GraphEdge edge) {
    edge.setAttribute("matching", "yes");
    edge.setColor(Color.black);
    edge.setLineSize(2);
    edge.getFrom().setAttribute("saturated", "yes");
    edge.getTo().setAttribute("saturated", "yes");
  }

  private void unmatchEdge(GraphEdge edge) {
    edge.setAttribute("matching", "no");
    // Endpoint saturation is left as it is. On an augmenting path every inner vertex stays matched
    // through a neighboring edge after the flip.
    edge.setColor(Color.black);
    edge.setLineSize(1);
  }

  public void resetAttributes()
  {
    super.resetAttributes();
    // A run stopped at a pause leaves its "path" links; findAlternatingPath would read them as a path.
    VertexIterator vertices = this.graph.shuffledVertices();
    while (vertices.hasNext())
      vertices.nextVertex().setAttribute("path", null);
    // Needs the stack that getCalculations created.
    this.stack.clear();
    recolorVertices(this.graph);
  }

  private boolean isUnsaturated(ObjectHandle vertex) {
    return vertex.getAttribute("saturated").equals("no");
  }
}
