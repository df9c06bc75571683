package app.ui;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A turtle walks the graph from the start vertex, running a small program of commands. The
 * program lists commands by their class names, separated by ";", each with optional arguments in
 * parentheses, for instance "TraversalStep;FlashPulse;BlinkingTool;IncrementStep". It is read
 * from the setting cinderella.api.turtleprogram unless setProgram gave one.
 */
public class TurtleGraphAlgorithm extends GraphAlgorithm {

	private static final Logger log = Logger.getLogger("de.telnetec.api.turtle.TurtleGraphAlgorithm");

	/** Visits each neighbour of the start vertex, flashing the edge and then the vertex. */
	public static final String DEFAULT_PROGRAM = "TraversalStep;FlashPulse;BlinkingTool;IncrementStep";

	private static final Hashtable factories = new Hashtable();

	static {
		factories.put("TraversalStep", TraversalStep.FACTORY);
		factories.put("FlashPulse", FlashPulse.FACTORY);
		factories.put("BlinkingTool", BlinkingTool.FACTORY);
		factories.put("RedTrigger", RedTrigger.factory);
		factories.put("SetFlagCommand", SetFlagCommand.FACTORY);
		factories.put("PopOperation", PopOperation.FACTORY);
		factories.put("IncrementStep", IncrementStep.FACTORY);
	}

	private String program;
	private TurtleState state;

	public void setProgram(String program) {
		this.program = program;
	}

	public String getProgram() {
		return program != null ? program : Preferences.getPropertyOrDefault(
				"cinderella.api.turtleprogram", DEFAULT_PROGRAM);
	}

	/**
	 * The commands of the program for the given turtle. An unknown command name throws
	 * IllegalArgumentException.
	 */
	public static ActionBinding[] parse(String program, TurtleState turtle, Graph graph) {
		Vector commands = new Vector();
		StringTokenizer st = new StringTokenizer(program, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() == 0)
				continue;
			String name = token;
			String[] params = new String[0];
			int open = token.indexOf('(');
			if (open >= 0) {
				name = token.substring(0, open).trim();
				int close = token.lastIndexOf(')');
				String args = token.substring(open + 1, close > open ? close : token.length());
				Vector v = new Vector();
				StringTokenizer at = new StringTokenizer(args, ",");
				while (at.hasMoreTokens())
					v.add(at.nextToken().trim());
				params = (String[]) v.toArray(params);
			}
			ElementFactory factory = (ElementFactory) factories.get(name);
			if (factory == null)
				throw new IllegalArgumentException("unknown turtle command " + name);
			commands.add(factory.create(turtle, graph, params));
		}
		ActionBinding[] result = new ActionBinding[commands.size()];
		commands.copyInto(result);
		turtle.setCommands(result);
		return result;
	}

	/** The state of the turtle of the last run, or null before any run. */
	public TurtleState getState() {
		return state;
	}

	public void reset() {
		recolorVertices(graph);
	}

	/**
	 * Runs the commands one by one, one step each, until the program ends or a command fails.
	 */
	public void traverse() {
		if (graph.vertexCount() == 0)
			return;
		TurtleState turtle = new TurtleState();
		state = turtle;
		ActionBinding[] commands = parse(getProgram(), turtle, graph);
		if (findStartVertex(graph) == null)
			setStartVertex(graph.randomVertex());
		turtle.startVertex = findStartVertex(graph);
		turtle.currentVertex = turtle.startVertex;
		while (!turtle.error && turtle.index >= 0 && turtle.index < commands.length) {
			try {
				commands[turtle.index].perform();
			} catch (RuntimeException ex) {
				log.debug("turtle command " + turtle.index + " failed", ex);
				turtle.error = true;
			}
			pause();
		}
	}

	public boolean isHidden() {
		return true;
	}

	public boolean allowsEdges() {
		return true;
	}

	public boolean allowsDirectedEdges() {
		return true;
	}

	public int getVertexMode() {
		return 1;
	}

	public Color getVertexColor() {
		return Color.gray;
	}

	public Color getEdgeColor() {
		return Color.gray;
	}

	public Color getStartColor() {
		return Color.white;
	}

	public String getName() {
		return "Turtle";
	}
}
