package de.telnetec.api.examples;

import app.ui.AnimatedAlgorithm;
import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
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
import de.telnetec.api.VertexStack;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * DFS, iterative and non recursive
 */
public class DFS extends GraphAlgorithm {
	private static final Logger logger =
		Logger.getLogger("de.telnetec.api.examples.DFS");

	private static final Color
		traversedEdgeColor =
			Color.blue,
			nodeColor =
			Color.gray;
	public static final Color startColor = Color.white;

	private static Color[] colors =
		{ Color.red, Color.blue, Color.green, Color.cyan, Color.magenta, Color.orange, Color.yellow };

	
	private VertexStack stack;

	/**
	 * Rows with a second entry are jumpTo targets. The nextLine and skipLines counts in traverse
	 * and findUnvisitedEdge depend on the order of the rows in between.
	 */
	private static String[][] pseudocode = {
		//line,target
		{
			"s \u2190 Empty Stack",
			"Init" },
			{
				"if start is unset",
				"EnsureStart"},
				{
					"  start = random Vertex" },
					{
						"mark start as visited" },
						{
							"push start onto s" },
							{
								"finished = false" },
								{
									"cur = start" },
								
					{ "while not finished","loop" },
						{
							"  for all edges e incident to cur" },
							{
								"    if the other end of e is not visited",
								"unvis" },
								{
									"      dest = other end of e" },
									{
										"      mark e as visited" },
										{
											"      mark dest as visited" },
											{
												"      push dest onto s" },
												{
													"      continue while loop" },

							{ "  if s is empty", "nonunvis" },
							{ "    finished = true" },
							{
								"  else" },
								{
									"    backtrack = pop s" },
									{
										"    add arrow from cur to backtrack" },
										{
											"    cur = backtrack" },

	};

	public static final Undoable flagAttribute =
		new BooleanParameter(7, 0, 10, 58);

	public static Vector attributes = new Vector();
	static {
		attributes.addAll(GraphAlgorithm.properties); //standard properties from GraphAlgorithm
		attributes.add(flagAttribute);
	}

	private final static ScriptableElement[] emptyArray =
		new ScriptableElement[0];

	private PseudoCode pseudoCode;

	public Vector getAttributeList() {
		return attributes;
	}

	public Object evaluateWith(Undoable u, AttributeContext c)
		throws UnsupportedAttributeException {
		switch (u.getBottom()) {
			case 58 :
				// Same value as the last constructor argument of flagAttribute. It reads and
				// writes animate, which decides whether traverse flashes the current vertex.
				return ((AnimatedAlgorithm) this).animate ? Boolean.TRUE : Boolean.FALSE;
			default :
				return super.evaluateWith(u, c);
		}
	}

	public void runWith(Undoable u, Value v)
		throws CinderellaException, UnsupportedAttributeException {
		switch (u.getBottom()) {
			case 58 :
				((AnimatedAlgorithm) this).animate = v.asBoolean();
				break;
			default :
				super.runWith(u, v);
		}
	}

	public ScriptableElement[] getChildren() {
		return emptyArray;
	}

	public OverlayControl[] getCalculations() {
		if (pseudoCode == null) {
			pseudoCode = new PseudoCode(pseudocode, this);
		}
		if (stack == null)
			stack = new VertexStack();

		return new OverlayControl[] { pseudoCode, stack };
	}

	public void reset() {
		pseudoCode.jumpTo("Init");
		stack.clear();
		recolorVertices(graph);
	}

	public void traverse() {
		if (graph.vertexCount() == 0)
			return;
		//init
		for (VertexIterator i = graph.shuffledVertices();i.hasNext();) {
			 	// Everything is reset to "nv" so that only vertices reached in this run count as
			 	// visited.
			 	i.nextVertex().setAttribute("visited","nv");
		}
		
		ObjectHandle start;
		
		pseudoCode.jumpTo("EnsureStart");
		//make sure we have a startvertex
		if ((start = findStartVertex(graph)) == null) {
			pseudoCode.nextLine();
			setStartVertex(start = graph.randomVertex());
			// no need to setDistance(start,0) in DFS
		} else
			pseudoCode.skipLines(2);

		//Fetch it...
		start = findStartVertex(graph);
		start.setAttribute("visited","v");
		logger.debug("startvertex: " + start);
		//mark start as visited and push it onto the stack

		pseudoCode.nextLine();
		stack.push(start);
		pause();

		// depth selects the colour through colorFor. It grows only when a new tree edge follows a
		// backtrack, so each branch started after backtracking gets its own colour.
		int depth = 0;

		//used to track lateral steps (movement inside
		//the current spanning tree).
		boolean sloppy = false;
		// The start is popped immediately, so the stack is empty when the loop begins.
		ObjectHandle cur = stack.pop();
		pseudoCode.nextLine();
		while (cur != null) {
			pseudoCode.jumpTo("loop");
			logger.debug("now looking at " + cur);
			logger.debug("Stack: " + stack);

			if (((AnimatedAlgorithm) this).animate) {
				flashVertex(cur, Color.blue, 500);
			}

			GraphEdge e;
			//look for an edge to an unvisited vertex connected to cur.

			e = findUnvisitedEdge(cur);

			//if there is one...
			if (e != null) {
				logger.debug("found nonvisited edge " + e);
				if (sloppy) {
					//means we just went backwards
					//(no new spanning tree edge since last
					//push) so we now need to pick a new color.
					sloppy = false;
					depth++;
					logger.debug("now using color #" + depth);
				}

				pseudoCode.jumpTo("unvis");
				ObjectHandle v = e.other(cur);

				//push cur back onto the stack (otherwise,
				//v would be a child node of cur and not
				//a sibling node. The result would be a
				//layed up Y)
				stack.push(cur);
				pseudoCode.nextLine();


				//the edge on the "fresh" color.
				e.setColor(colorFor(depth));
				flashEdge(e,traversedEdgeColor, 400);
				pseudoCode.nextLine();
				//mark v as visited and color it
				v.setAttribute("visited", "v");
				v.setColor(colorFor(depth));
				pseudoCode.nextLine();
				//do this after
				//mark stuff (as otherwise v will be seen
				//in the next pass.
				stack.push(v);
				pseudoCode.nextLine();
			} else {
				//No unvisited edge found. Backtrack.
				pseudoCode.jumpTo("nonunvis");
				// An empty stack combined with no unvisited edge from cur means every reachable
				// vertex is done.
				if (stack.isEmpty()) {
					//completely traversed
					pseudoCode.nextLine();
					return;
				}

				pseudoCode.skipLines(3);
				//the node to backtrack to is the vertex
				//sitting on top of the stack
				ObjectHandle backtrackTo = stack.peek();

				logger.debug("no nonvisited edge found, backtracking");
				//the edge to the vertex on top of
				//the stack represents a lateral step inside the
				//current sub-tree.
				
				addArrow(cur, backtrackTo, colorFor(depth));
				pseudoCode.nextLine();
				sloppy = true;
				pseudoCode.nextLine();
			}

			if (!stack.isEmpty()) {
				cur = stack.pop();
			} else
				cur = null;
			pause();
		}
	}

	/**
	 * depth must be zero or more. Depths 0 to 6 use the base colours. Beyond that, step = depth /
	 * 7; odd steps darken and even steps brighten, (step + 1) / 2 times. For example, depth 9
	 * gives green darkened once, depth 15 gives blue brightened once, and depth 22 gives blue
	 * darkened twice.
	 */
	public static Color colorFor(int depth) {
		int step = depth / colors.length;
		if (step == 0) {
			return colors[depth];
		}
		Color c = colors[depth % colors.length];
		for (int i = 0; i < (step + 1) / 2; i++) {
			if (step % 2 == 1)
				c = c.darker();
			else
				c = c.brighter();
		}
		return c;
	}

	/**
	 * Returns the first edge whose other end is still "nv", or null if there is none. The
	 * pseudocode advances once per examined edge.
	 */
	private GraphEdge findUnvisitedEdge(ObjectHandle cur) {
		//this represents the "for all edges e incident to cur"
		//line

		pseudoCode.nextLine();
		ItemList /* of GraphEdges */ outgoing =
			graph.edgesOf(cur);
		logger.debug("outgoing: " + outgoing);

		for (Iterator i = outgoing.iterator();
			i.hasNext();
			) {
			pseudoCode.nextLine();
			GraphEdge e = (GraphEdge) i.next();

			ObjectHandle last = e.other(cur);
			//if this (unvisited edge) is followed,
			//last will be unvisited as well.
			
			if (!last.getAttribute("visited").equals("nv"))
				continue;
			//otherwise...
			return e;
		}
		return null;
	}


	public boolean allowsEdges() {
		return true;
	}

	public boolean allowsDirectedEdges() {
		return false;
	}

	public int getVertexMode() {
		return 1;
	}

	public Color getVertexColor() {
		return nodeColor;
	}

	public Color getEdgeColor() {
		return nodeColor;
	}

	public Color getStartColor() {
		return startColor;
	}

	public String getName() {
		return "DFS";
	}
}
