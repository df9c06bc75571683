/*
 * Animates breadth-first search over the inherited graph, stepping a German pseudocode overlay
 * alongside a vertex queue overlay. getCalculations creates both overlays lazily, and reset and
 * traverse use them afterwards, so it must run first. traverse marks every vertex "nv", enqueues
 * the start vertex, then repeatedly dequeues a vertex, colours it blue, enqueues each unvisited
 * neighbour at one more than its distance, and finally turns it black. A boolean attribute in the
 * attribute list shows or hides the pseudocode.
 */
package de.telnetec.api.examples;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.DistanceAttributes;
import app.ui.OverlayControl;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ItemList;
import app.ui.ObjectHandle;
import app.ui.ScriptableElement;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.VertexIterator;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.VertexQueue;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
* BFS vorgestellt
* 
*/
public class BFS extends DistanceAttributes {
	private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.BFS");

	private VertexQueue queue;

	/**
	 * Each row is one displayed line, optionally followed by a label that jumpTo targets;
	 * unlabelled rows are reached only by nextLine from the row above, so reordering rows shifts
	 * what every later nextLine highlights.
	 */
	private static final String[][] pseudoCodeLines =
		{
			//line,target
			{
				"Q \u2190 Leere Schlange",
				"Init" },
				{ "F\u00fcr jeden Knoten v richte ein" },
				{ "  Farbe(v) \u2190 grau" },
				{ "  Distanz(v) \u2190 \u221e" },
					{ "Farbe(s) \u2190 wei\u00df" },
					{ "Distanz(s) \u2190 0" },
					{ "H\u00e4nge s an Q hinten an", "PushStart" },

			{ "Solange wie Q nicht leer ist, wiederhole", "Loop" },
				{ "  Nimm den ersten Knoten u aus der Schlange" },
				{ "  Farbe(u) \u2190 blau" },
				{ "  F\u00fcr jedes v, das benachbart zu u ist, pr\u00fcfe", "Check" },
				{ "    Wenn Farbe(v) = grau, aktualisiere"},
					{ "      Farbe(v) \u2190 rot" },
					{ "      Distanz(v) \u2190 Distanz(u) + 1" },
					{ "      H\u00e4nge v an Q hinten an" },
					
				{ "  Farbe(u) \u2190 schwarz", "Schwarz" } };
		
	private PseudoCode pseudoCode;
	
	//our custom attribute
	public final static Undoable uncoloredNodeAttribute = new BooleanParameter(
		7,
		0,
		11,
		63);

		

	/**
	 * Shared static list of the inherited standard properties plus uncoloredNodeAttribute,
	 * returned by getAttributeList for every instance.
	 */
	public static Vector attributes = new Vector();
	static {
		attributes.addAll(GraphAlgorithm.properties); //standard properties from GraphAlgorithm

		//add the Undoables to the attribute list
		attributes.add(uncoloredNodeAttribute);
	}
	
	private final static ScriptableElement[] emptyArray =
		new ScriptableElement[0];



	public Vector getAttributeList() {
		return attributes;
	}

	public Object evaluateWith(Undoable u, AttributeContext c)
		throws UnsupportedAttributeException {
		// 63 matches the last constructor argument of uncoloredNodeAttribute; reading it reports
		// pseudocode visibility, and every other attribute goes to the superclass.
		switch (u.getBottom()) {
			case 63 :
				return pseudoCode.isVisible()
					? Boolean.TRUE
					: Boolean.FALSE;
			default :
				return super.evaluateWith(u, c);
		}
	}

	public void runWith(Undoable u, Value v)
		throws CinderellaException, UnsupportedAttributeException {
		switch (u.getBottom()) {
			case 63 :
				pseudoCode.setVisible(v.asBoolean());
				break;
			default :
				super.runWith(u, v);
		}
	}

	public ScriptableElement[] getChildren() {
		return emptyArray;
	}

	public Color getEdgeColor() {
		return Color.gray;
	}



	public Color getVertexColor() {
		return Color.gray;
	}



	public Color getStartColor() {
		return Color.white;
	}

	public String getName() {
		return "BFS";
	}

	public boolean allowsEdges() {
		return true;
	}

	public boolean allowsDirectedEdges() {
		return true;
	}

	/**
	 * Each overlay is built once and reused, so reset and traverse work on the same instances.
	 */
	public OverlayControl[] getCalculations() {
		if (pseudoCode == null) {
			pseudoCode = new PseudoCode(pseudoCodeLines, this);
		}
		if (queue == null) {
			queue = new VertexQueue();
		}

		return new OverlayControl[] { pseudoCode, queue };
	}

	public void reset() {
		queue.clear();
		boolean pseudocodeVisible = pseudoCode == null ? true : pseudoCode.isVisible();
		pseudoCode.setVisible(pseudocodeVisible);
		pseudoCode.jumpTo("Init");
		recolorVertices(graph);
		dumpGraph();

	}


	public void traverse() {
		if (graph.vertexCount() == 0)
			return;
		//init
		for (VertexIterator i = graph.shuffledVertices();
			i.hasNext();
			) {
			
			 	// Every vertex starts as "nv", and only vertices still "nv" are enqueued below,
			 	// each being set to "v" as it is, so no vertex enters the queue twice.
			 	i.nextVertex().setAttribute("vis","nv");
			 	 
		}
		
		//make sure we have a startvertex
		if (findStartVertex(graph) == null) {
			// With no start chosen, a random vertex is picked and given distance 0 so its
			// neighbours get 1, 2 and so on.
			setStartVertex(graph.randomVertex());
			setDistance(findStartVertex(graph), 0);
		} 

		//Fetch it...
		ObjectHandle startVertex = findStartVertex(graph);
		startVertex.setAttribute("vis","v");
		logger.debug("startvertex: " + startVertex);
		pseudoCode.jumpTo("PushStart");
		queue.enqueue(startVertex);
		pause();
		
		// FIFO order makes vertices leave in nondecreasing distance: start at 0, then its
		// neighbours at 1, then theirs at 2.
		while(!queue.isEmpty()) { 
			pseudoCode.jumpTo("Loop");
			ObjectHandle current = queue.dequeue(); 
			//load current vertex of vertexQueue.
			pseudoCode.nextLine(); 
			current.flash(Color.blue,500);
			current.setColor(Color.blue);
		
			pseudoCode.nextLine();
			pause();	
			
		
			//check all outgoing edges... 
			
			ItemList /* of GraphEdges */ outgoing =
			graph.edgesOf(current);
			
			//get all edges 
			for (Iterator i = outgoing.iterator();i.hasNext();
			) { 
				GraphEdge currentEdge = (GraphEdge) i.next();
				ObjectHandle u = currentEdge.other(current);
					
				pseudoCode.jumpTo("Check");
				//If u is adjacent to current we have to check if u is visited
					if(directed)
						u.flash(Color.blue,500);
					pseudoCode.nextLine();


					// Marking u "v" right away keeps a later edge into the same vertex from
					// enqueueing it again.
					if(u.getAttribute("vis").equals("nv")) {
						u.flash(Color.red,500); 
						u.setColor(Color.red);
						 //save distance and recolor the vertices and	edges.
						int actualDistance=getDistance(current)+1;
						// Edges reaching the same layer share a colour from DFS.colorFor: distance
						// 1 gives blue, distance 2 gives green.
						currentEdge.setColor(DFS.colorFor(actualDistance));
						pseudoCode.nextLine();
						u.setAttribute("vis", "v");
						setDistance(u,actualDistance);
						pseudoCode.nextLine();
						queue.enqueue(u);
						pseudoCode.nextLine();
						pause();							
					}
				} 
			
			//the start vertex gets the start color, every other vertex turns black
			current.setColor(current.isStart() ? getStartColor()
			: Color.black);
			pseudoCode.jumpTo("Schwarz"); 
			
			//Go on with the next vertex on our queue 
		} 
						
}
}
