/*
 * Base for graph algorithms that run on a construction. Vertices are points tagged "vertex"="v",
 * and edges are segments or arcs tagged "edge" as "u" (undirected) or "d" (directed). Helper texts
 * and points carry a "dep" attribute naming their owner, so destroyDependents can delete them
 * together. createVertex, createEdge and createDirectedEdge tag and style elements and mirror them
 * in the graph field; makeVertex and ensureEdgeEndpoints split lines at new vertices and rebuild
 * edges whose ends were not yet vertices. The observer callbacks lead to destroy, onChange and
 * onCreate, and start rebuilds graph before a run.
 */
package app.ui;

import app.geometry.ElementObserver;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class GraphAlgorithm extends AnimatedAlgorithm implements ScriptableElement, ElementObserver {

	private static final Logger log = Logger.getLogger("de.telnetec.api.GraphAlgorithm");
	
	/**
	 * The point marked as start; colorVertex compares against it by identity, and
	 * setStartVertex(PGPoint) restores the previous one's label and colour before replacing it.
	 */
	private PGPoint startVertex;
	/**
	 * The point marked as finish; colorVertex never checks it, so a replaced finish vertex falls
	 * back to the plain vertex colour.
	 */
	private PGPoint finishVertex;
	
	public void removeListener(Listener f) {
		listeners.removeListener(f);
	}

	public void addListener(Listener f) {
		listeners.addListener(f);
	}

	/**
	 * The names from getAttributeNames, followed by "weight" when hasWeight is true. The
	 * constructor builds it; setEdgeAttributes and destroy read it.
	 */
	private String[] attributeNames;
	private Vector attributeDescriptors;
	private Vector attributeNameList;
	/**
	 * Offsets handed to SelectTool.attachToElement for label texts. setEdgeAttributes pairs the
	 * i-th attribute name with the i-th offset, so at most four attributes get a text; labelVertex
	 * always uses the first.
	 */
	private int[] attributeOffsets = { 5, -5, 10, -10 };

	private boolean weighted=false;
	/**
	 * Set through runWith; it decides whether step or onStop advances the run.
	 */
	public boolean directed=false;

	/**
	 * In-memory mirror of the construction's vertices and edges. The create methods add to it, and
	 * destroy and destroyDependents remove from it; refreshGraph replaces the whole object.
	 */
	public Graph graph = new Graph(this);
	
	/**
	 * Shared by every instance. The static block fills it in a fixed order, and getAttributeList
	 * returns this same vector.
	 */
	public static Vector properties = new Vector();

	/**
	 * Each property's fourth constructor argument equals one of the keys runWith and evaluateWith
	 * switch on: 59, 62, 60, 61 and 161 for the five properties here.
	 */
	public static BooleanParameter startVertexProperty = new BooleanParameter(
			7,
			0,
			1,
			59
	);

	public static BooleanParameter edgeProperty = new BooleanParameter(
			7,
			0,
			2,
			62
	);

	public static RangedProperty vertexProperty = new RangedProperty(
			7,
			0,
			5,
			60,
			0,
			2000
	);


	public static BooleanParameter weightProperty = new BooleanParameter(
			7,
			0,
			10,
			61
	);

	public static RangedProperty lineSizeProperty = new RangedProperty(
			7,
			0,
			20,
			161,
			1,
			15
	);

	/**
	 * Stroke width used by styleEdge and addArrow. runWith key 161 changes it, and the change
	 * affects only elements styled afterwards.
	 */
	private int lineSize = 2;

	/**
	 * Runs overridable methods (getAttributeNames, hasWeight, getAttributeOffset) before any
	 * subclass fields are initialised. This class's own field initialisers, listeners among them,
	 * have already run at this point, as Java requires.
	 */
	public GraphAlgorithm() {
		String[] ss = getAttributeNames();
		Vector vector = new Vector();
		if (hasWeight()) {
			vector.add("weight");
		}

		attributeNames = new String[ss.length + vector.size()];
		System.arraycopy(ss, 0, attributeNames, 0, ss.length);
		int i = ss.length;
		for (int j = 0; j < vector.size(); j++) {
			attributeNames[i++] = (String) vector.elementAt(j);
		}

		attributeDescriptors = new Vector();
		attributeNameList = new Vector();
		// j is the name's position in attributeNames. getAttributeOffset throws for any name but
		// "weight" unless overridden. An offset of -1 leaves the name out of both lists. Example:
		// no extra names with hasWeight true gives {"weight"}, offset 243 and one descriptor with
		// index 0.
		for (int j = 0; j < attributeNames.length; j++) {
			String attr = attributeNames[j];
			int offset = getAttributeOffset(attr);
			if (offset != -1) {
				ExerciseNameAttribute d = new ExerciseNameAttribute(17, 0, j, offset);
				attributeDescriptors.add(d);
				attributeNameList.add(attr);
			}
		}
	}

	private ListenerList listeners = new ListenerList();
	/**
	 * Static, so numbering is shared by all instances; the hidden midpoints become
	 * "hidden_weight0", "hidden_weight1" and so on, each name distinct.
	 */
	private static int labelCounter = 0;

	static {
		properties.add(startVertexProperty);
		properties.add(vertexProperty);
		properties.add(weightProperty);
		properties.add(edgeProperty);
		properties.add(lineSizeProperty);
	}

	/**
	 * Overlays are shown only after attaching, since showOverlay reads dispatcher.ports. The base
	 * getCalculations returns none, so only subclasses that override it show anything.
	 */
	public void initialize(Dispatcher dispatcher) {
		log.debug("initialize "+this+" with "+dispatcher);
		super.attachTo(dispatcher);

		OverlayControl[] cfs = getCalculations();
		for (int i = 0; i< cfs.length; i++) 
			showOverlay(cfs[i]);
	}

	public void detach() {
		// Returns early when the algorithm was never attached, because hideOverlay would read
		// dispatcher.ports.
		if (dispatcher == null) {
			log.debug("disp null, ret "+this);
			return;
		}			
		OverlayControl[] cfs = getCalculations();
		for (int i = 0; i< cfs.length; i++) {
			OverlayControl cf = cfs[i];
			log.debug("cf = "+cf);
			hideOverlay(cf);
		}
	}

	public OverlayControl[] getCalculations() {
		return new OverlayControl[0];
	}

	/**
	 * Shows an overlay of the algorithm (a pseudo code, a stack...) in every view of the
	 * document.
	 */
	private void showOverlay(OverlayControl overlay) {
		for (int k = 0; k < dispatcher.ports.size(); k++)
			dispatcher.ports.getView(k).addOverlay(overlay);
	}

	private void hideOverlay(OverlayControl overlay) {
		for (int k = 0; k < dispatcher.ports.size(); k++)
			dispatcher.ports.getView(k).removeOverlay(overlay);
	}

	/** Points chosen to become vertices that are not made vertices yet. */
	public Vector pending = new Vector();

	/** The graph createGraph built last. */
	private Graph computedGraph;

	/** The arrows addArrow drew during the current run. */
	private Vector arrows = new Vector();

	private TextElementWrapper messageLog;

	/**
	 * The graph is built anew from the vertices and edges marked in the construction, then runs
	 * may start.
	 */
	public void start() {
		// The graph must be rebuilt before super.start so that the run sees the construction as it
		// is now.
		refreshGraph();
		super.start();
	}

	/** The arrows of the last run go before the run starts anew. */
	public void update() {
		// Arrows from the previous run are deleted before the base update proceeds.
		removeArrows();
		super.update();
	}

	// ---- the names the dispatcher asks by

	/** Whether undirected edges (segments between vertices) belong to graphs of this algorithm. */
	public boolean usesPoints() {
		return allowsEdges();
	}

	public boolean usesLines() {
		return allowsDirectedEdges();
	}

	/** The vertex mode: 0 no special vertex, 1 a start vertex, 2 a start and a finish vertex. */
	public int getInteraction() {
		return getVertexMode();
	}

	// ---- the construction's observer

	public void elementRemoved(Construction construction, PGElement e, String oldLabel) {
		// oldLabel is the label the element had before removal; destroy uses it as the "dep" value
		// its helpers carry.
		destroy(construction, e, oldLabel);
	}

	public void elementAdded(Construction construction, PGElement e) {
		onChange(construction, e);
	}

	public void constructionChanged(Construction construction) {
		onCreate(construction);
	}

	// ---- helpers of the algorithms

	public void setStartVertex(ObjectHandle vertex) {
		// Goes through onVertexSelected so that a subclass overriding it sees the change.
		onVertexSelected(vertex);
	}

	public void setFinishVertex(ObjectHandle vertex) {
		onVertexDeselected(vertex);
	}

	public ObjectHandle findStart(Graph graph) {
		return findStartVertex(graph);
	}

	/** Flashes the edge in the colour for the given time, while animate is set. */
	public void flash(GraphEdge edge, Color c, long millis) {
		if (animate)
			edge.flash(c, millis);
	}

	/** Flashes the vertex in the colour for the given time, while animate is set. */
	public void flash(ObjectHandle vertex, Color c, long millis) {
		if (animate)
			vertex.flash(c, millis);
	}

	public void flashVertex(ObjectHandle vertex, Color c, int millis) {
		// The int duration widens to long; flash does nothing while animate is off.
		flash(vertex, c, millis);
	}

	public void flashEdge(GraphEdge edge, Color c, int millis) {
		flash(edge, c, millis);
	}

	/**
	 * Draws an arrow from one vertex to another in the given colour. It is no edge of the graph
	 * and goes when the next run starts. Where the two vertices are joined already, the
	 * construction keeps its own segment instead of a second equal one: that one stays as it is.
	 */
	public void addArrow(ObjectHandle from, ObjectHandle to, Color c) {
		Segment segment = new Segment();
		PGElement arrow = dispatcher.createOutput(segment, new PGElement[] {
				from.getObject().getElement(), to.getObject().getElement() }, true);
		if (arrow.algorithm != segment)
			return;
		// The "dep" value "arrow" marks it as a helper. Keeping it in arrows lets removeArrows
		// delete it before the next run.
		arrow.setUserAttribute("dep", "arrow");
		arrow.appearance.setLabeled(false);
		arrow.appearance.setColor(c);
		arrow.appearance.setLineSize(lineSize);
		styleHiddenEdge(arrow);
		arrow.algorithm.refresh();
		arrows.add(arrow);
	}

	private void removeArrows() {
		if (dispatcher == null)
			return;
		// Arrows no longer in the construction, for instance deleted by hand, are skipped. The
		// list is emptied in every case.
		for (int i = 0; i < arrows.size(); i++) {
			PGElement arrow = (PGElement) arrows.elementAt(i);
			if (dispatcher.construction.elements.contains(arrow))
				dispatcher.deleteElement(arrow);
		}
		arrows.clear();
	}

	/**
	 * The text the algorithm reports its progress in. It is made once and kept while it is in
	 * the construction.
	 */
	public TextElementWrapper createMessageLog() {
		// A new text is made when none exists yet or the previous one has left the construction.
		// Requires an attached dispatcher.
		if (messageLog == null
				|| !dispatcher.construction.elements.contains(messageLog.getElement())) {
			TextElementBase text = (TextElementBase) dispatcher.createOutput(new Text(),
					new PGElement[0], true);
			text.setUserAttribute("dep", "messagelog");
			messageLog = new TextElementWrapper(text, dispatcher);
		}
		return messageLog;
	}

	/**
	 * Null means no formula label, so labelVertex shows the point's own label.
	 */
	public String labelFor(PGElement p) {
		return null;
	}

	public abstract boolean allowsEdges();

	public abstract boolean allowsDirectedEdges();

	public abstract int getVertexMode();

	public abstract Color getVertexColor();

	public abstract Color getEdgeColor();

	/**
	 * The vertex colour unless overridden: an algorithm that marks no start vertex shows it like
	 * any other. setStartVertex, recolorVertices and colorVertex (for the start vertex) call it.
	 */
	public Color getStartColor() {
		return getVertexColor();
	}

	public Color getFinishColor() {
		return getVertexColor();
	}

	public void setStartVertex(PGPoint p) {
		// The field is nulled before colorVertex, so the old start gets the plain vertex colour
		// rather than the start colour. Its saved custom label is restored first. p must not be
		// null.
		if (startVertex != null) {
			startVertex.setUserAttribute("specialvertex", null);
			String oldLabel = startVertex.getUserAttribute("oldlabel");
			startVertex.setCustomLabel(oldLabel);
			PGElement lastStart = startVertex;
			startVertex = null;
			colorVertex(lastStart);
			lastStart.algorithm.update();
		}
		startVertex = p;
		startVertex.setUserAttribute("specialvertex", "start");
		// The current custom label is saved so a later replacement can restore it. Example: a
		// point labelled A then shows "A (Start)".
		startVertex.setUserAttribute("oldlabel", startVertex.getCustomLabel());
		startVertex.appearance.setColor(getStartColor());
		startVertex.setCustomLabel(startVertex.getLabel() + " (Start)");
		startVertex.algorithm.update();
	}

	public void setFinishVertex(PGPoint p) {
		if (finishVertex != null) {
			finishVertex.setUserAttribute("specialvertex", null);
			// colorVertex only checks startVertex, so the old finish gets the plain vertex colour
			// unless it is also the start.
			colorVertex(finishVertex);
			finishVertex.setCustomLabel(finishVertex
					.getUserAttribute("oldlabel"));
			finishVertex.algorithm.update();
		}
		finishVertex = p;
		finishVertex.setUserAttribute("specialvertex", "finish");
		finishVertex.setUserAttribute("oldlabel", finishVertex.getCustomLabel());
		finishVertex.appearance.setColor(getFinishColor());

		finishVertex.setCustomLabel(finishVertex.getLabel() + " (Finish)");
		finishVertex.algorithm.update();
	}

	public void onVertexSelected(ObjectHandle vertex) {
		setStartVertex( (PGPoint) vertex.getObject().getElement() );
	}

	public void onVertexDeselected(ObjectHandle vertex) {
		setFinishVertex( (PGPoint) vertex.getObject().getElement() );
	}
	
	public ObjectHandle findStartVertex(Graph graph) {
		// Returns the first vertex reporting isStart in the iterator's order, or null when none is
		// marked.
		VertexIterator iterator = graph.shuffledVertices();
		while (iterator.hasNext()) {
			ObjectHandle v = iterator.nextVertex();
			if (v.isStart())
				return v;
		}
		return null;
	}

	public ObjectHandle findFinishVertex(Graph graph) {
		VertexIterator iterator = graph.shuffledVertices();
		while (iterator.hasNext()) {
			ObjectHandle v = iterator.nextVertex();
			if (v.isFinish())
				return v;
		}
		return null;
	}

	
	/**
	 * Resets every edge to the edge colour and every vertex by its role (start, finish or plain),
	 * undoing colours set during a run.
	 */
	public void recolorVertices(Graph graph) {
		Iterator iterator;

		ItemList es = graph.collectEdges();
		iterator = es.iterator();
		while (iterator.hasNext()) {
			GraphEdge edge = (GraphEdge) iterator.next();
			edge.setColor(getEdgeColor());
		}

		VertexIterator vertices = graph.shuffledVertices();
		while (vertices.hasNext()) {
			ObjectHandle v = vertices.nextVertex();
			if (v.isStart()) {
				v.setColor(getStartColor());
			} else if (v.isFinish()) {
				v.setColor(getFinishColor());
			} else {
				v.setColor(getVertexColor());
			}
		}
	}

	public boolean hasWeight() {
		return false;
	}

	public PGElement createVertex(PGElement e) {
		// makeVertex can hand back a new point when e lay on edges that had to be split. That
		// returned point, not e, is then coloured, labelled and added to graph.
		PGPoint vertex = makeVertex(e, dispatcher, this);
		colorVertex(vertex);
		labelVertex(vertex);
		graph.getOrAddVertex(new CindyObject(dispatcher, vertex));

		return vertex;
	}

	public static PGPoint makeVertex(PGElement e, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		log.debug("makeVertex "+e);
		// The parents vector is cloned so that dropping macro parents leaves e.parents untouched.
		Vector pointInci = (Vector) e.parents.clone();
		log.debug("pointInci = "+pointInci);
		for (Iterator iterator = pointInci.iterator(); iterator.hasNext();) {
			PGElement parent = (PGElement) iterator.next();
			if (parent.isInMacro()) {
				log.debug("removing "+parent);
				iterator.remove();
			}
		}
		

		// collect the lines the point lies on that have to be split
		Vector lines = new Vector();
		for (int i=0;i<pointInci.size();i++) {
			// count starts at 3 and loses one for each input of the line missing from its parents.
			// Example: a segment with both inputs among its parents needs at least three parents
			// to be split; with neither, one is enough.
			int count = 3;
			PGElement line = (PGElement) pointInci.elementAt(i);
			PGElement[] linePoints = line.algorithm.getInputs();
			for (int j = 0; j < linePoints.length; j++) {
				PGElement linePoint = linePoints[j];
				if (!line.parents.contains(linePoint))
					count--;
			}
			log.debug("line.incidences = "+line.parents);
			if (line.parents.size() >= count) {
				lines.add(line);
			}
		}

		PGPoint p = (PGPoint) e;
		// Each such line is deleted together with its helpers and replaced by two segments through
		// a fresh free point at e's coordinates. e leaves graph, and the returned p differs from
		// e.
		if (!lines.isEmpty()) {
			p=splitPoint(p, dispatcher, algorithm);
			for (int i = 0; i < lines.size(); i++) {
				PGElement line = (PGElement) lines.elementAt(i);
				
				line.appearance.setLabeled(false);
				
				destroyDependents(line.name, dispatcher, algorithm);
				dispatcher.deleteElement(line);
				if (algorithm != null) {
					algorithm.graph.removeEdgesOf(line);
				}
				
				splitEdge(line, p, dispatcher, algorithm);				
								
			}
			if (algorithm != null) {
				algorithm.graph.removeVertex(e);
			}			
		}
		p.setUserAttribute("vertex", "v");
		return p;
	}


	/**
	 * With a formula, the point's own label is hidden and a Calculation text is attached at
	 * attributeOffsets[0]. Its "dep" is the vertex name, so it goes when the vertex goes.
	 */
	public void labelVertex(PGPoint vertex) {
		String labelFormula = labelFor(vertex);
		if (labelFormula != null) {
			vertex.appearance.setLabeled(false);

			Calculation calculation = new Calculation();
			TextElementBase label = (TextElementBase) dispatcher.createOutput(
					calculation,
					new PGElement[] { vertex }, 
				true);
			label.setUserAttribute("dep", vertex.name);
			calculation.setFormula(labelFormula);

			SelectTool.attachToElement(label, vertex, attributeOffsets[0]);
			calculation.update();
			calculation.refresh();
		}

		else {
			vertex.appearance.setLabeled(true);
		}

		vertex.algorithm.update();
		vertex.algorithm.refresh();

	}

	public static void destroyDependents(String parentDep, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		Vector elements = dispatcher.construction.elements;
		Vector deletees = new Vector();
		// Matches are collected first and deleted after the scan, so deletions do not happen while
		// construction.elements is being walked.
		for (int i=0;i<elements.size();i++) {
			PGElement elem = (PGElement) elements.elementAt(i);
			String dep = elem.getUserAttribute("dep");

			if (dep != null && dep.equals(parentDep)) {
				deletees.add(elem);
			}
		}
		for (int i=0;i<deletees.size();i++) {
			PGElement elem = (PGElement) deletees.elementAt(i);
			dispatcher.deleteElement(elem);
			if (algorithm != null) {
				// With an algorithm, graph drops each deleted helper that is itself an edge or
				// vertex. Without one, only the construction changes.
				if (isEdge(elem)) {
					algorithm.graph.removeEdgesOf(elem);
				} else if (algorithm.isVertex(elem)) {
					algorithm.graph.removeVertex(elem);
				}
			}
		}
	}

	public void colorVertex(PGElement p) {
		// Identity comparison: only the exact startVertex object gets the start colour.
		if (p == startVertex)
			p.appearance.setColor(getStartColor());
		else
			p.appearance.setColor(getVertexColor());
	}

	public void createEdge(PGElement p) {
		// If an endpoint was not a vertex, ensureEdgeEndpoints replaces p with a new segment, and
		// joinVertices has already run createEdge on it. Returning here keeps that segment from
		// being styled and added twice.
		PGElement edge = ensureEdgeEndpoints(p, dispatcher, this);
		if (edge != p)
			return;
		markEdge(edge);
		styleEdge(edge);
		setEdgeAttributes(edge);
		// Both inputs are vertices at this point, so findVertex locates them in graph.
		PGElement[] points = edge.algorithm.getInputs();
		graph.addUndirectedEdge(graph.findVertex(points[0]), graph.findVertex(points[1]),
				new CindyObject(dispatcher, edge));
	}

	public static void markEdge(PGElement edge) {
		edge.setUserAttribute("edge", "u");
	}

	public void createDirectedEdge(PGElement edge) {
		PGElement directedEdge = makeDirectedEdge(edge, dispatcher, this);
		if (directedEdge != edge)
			return;
		styleDirectedEdge(directedEdge);
		setEdgeAttributes(directedEdge);

		// getEndpoints also accepts arcs, taking the arc's first and third input as tail and head.
		PGElement[] points = getEndpoints(directedEdge);
		graph.addDirectedEdge(graph.findVertex(points[0]), graph.findVertex(points[1]),
				new CindyObject(dispatcher, directedEdge));
	}

	public static PGElement makeDirectedEdge(PGElement edge, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		PGElement directedEdge = ensureEdgeEndpoints(edge, dispatcher, algorithm);
		directedEdge.setUserAttribute("edge", "d");
		return directedEdge;
	}

	public void setEdgeAttributes(PGElement edge) {
		// Pairs names and offsets by position. With only "weight", it gets offset 5.
		for (int i = 0; i < attributeNames.length && i < attributeOffsets.length; i++) {
			String attr = attributeNames[i];
			int offset = attributeOffsets[i];
			setAttributeDependency(edge, offset, attr);
		}
	}

	private static PGElement ensureEdgeEndpoints(PGElement p, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		// Directedness is read before p may be deleted. vertices[i] stays null for endpoints that
		// were already vertices and is filled from points afterwards.
		boolean directed = isDirectedEdge(p);
		PGElement[] points = getEndpoints(p);
		PGElement vertices[] = new PGElement[2];
		boolean differed = false;
		for (int i=0; i<points.length; i++) {
			PGElement point = points[i];
			PGElement vertex = ensureVertexOn(point, dispatcher, algorithm);
			if (vertex != point) {
				differed = true;
				vertices[i] = vertex;
			}
		}
		log.debug("differed = "+differed);
		if (differed) { //something changed
			String parentDep = p.name;
			// deconstruct old line
			p.appearance.setLabeled(false);
			// The old element is deleted before its helpers; the replacement joined between the
			// vertices is then tagged and registered by joinVertices.
			dispatcher.deleteElement(p);
			destroyDependents(parentDep, dispatcher, algorithm);

			// build new line
			for (int i=0; i<vertices.length; i++) {
				if (vertices[i] == null)
					vertices[i] = points[i];
			}
			p = joinVertices(vertices[0], vertices[1], directed, dispatcher, algorithm);
			return p;
		} else {
			return p;
		}
	}

	public static PGElement[] getEndpoints(PGElement p) {
		// Segments give their two inputs; an ArcConic gives its first and third input. Any other
		// element throws IllegalArgumentException.
		PGElement points[];
		if (p instanceof SegmentElement) {
			points = p.algorithm.getInputs();
		} else {
			if (p instanceof ArcConic) {
				points = new PGElement[2];
				points[0] = p.algorithm.getInputs()[0];
				points[1] = p.algorithm.getInputs()[2];
			} else
				throw new IllegalArgumentException("unknown elem type");
		}
		return points;
	}


	private static PGElement ensureVertexOn(PGElement p, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		log.debug("Ensure Vertex on "+p.name);
		String s = p.getUserAttribute("vertex");
		if ("v".equals(s))
			return p;
		else {
			log.debug("nonvertex: "+p);
			// Clearing "dep" keeps the new vertex from being deleted later as some element's
			// helper. It also leaves pending, since it is now a vertex.
			p.setUserAttribute("dep", null);
			if (algorithm != null) {
				algorithm.pending.remove(p);
				return algorithm.createVertex(p);
			}
			else return makeVertex(p, dispatcher, algorithm);
		}
	}

	private static void splitEdge(PGElement line, PGPoint point, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		log.debug("I want to split line "+line+" at "+point);
		// An edge A–B split at P becomes A–P and P–B, each with the original direction flag.
		PGElement[] heads = getEndpoints(line);
		boolean directed = isDirectedEdge(line);
		joinVertices(heads[0], point, directed, dispatcher, algorithm);
		joinVertices(point, heads[1], directed, dispatcher, algorithm);
	}

	private static boolean isDirectedEdge(PGElement p) {
		return "d".equals(p.getUserAttribute("edge"));
	}

	private static boolean isUndirectedEdge(PGElement p) {
		return "u".equals(p.getUserAttribute("edge"));
	}

	private boolean isVertex(PGElement p) {
		return "v".equals(p.getUserAttribute("vertex"));
	}

	public static boolean isEdge(PGElement p) {
		return isDirectedEdge(p) || isUndirectedEdge(p);
	}

	private static PGPoint splitPoint(PGPoint point, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		// The old point is hidden and deleted, and a FreePoint at the same coordinates goes
		// through prepare, compute, validate, refresh, finish and register before being added. The
		// new point is then made a vertex.
		point.appearance.setLabeled(false);

		dispatcher.deleteElement(point);

		// replace the deleted point by a new free point
		FreePoint freePoint = new FreePoint();
		
		freePoint.prepare();
		PGPoint newPoint = (PGPoint) freePoint.getOutput()[0];
		freePoint.setPosition(newPoint, point.coords);

		freePoint.compute();
		freePoint.validate();
		freePoint.refresh();
		freePoint.finish();
		freePoint.register();

		PGPoint elem = (PGPoint) dispatcher.addElement(newPoint);
		if (algorithm != null) {
			// split point must be vertex
			algorithm.createVertex(elem);
		} else {
			makeVertex(elem, dispatcher, algorithm);
		}
		return elem;
	}

	private static SegmentElement joinVertices(PGElement a, PGElement b, boolean directed, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		// Without an algorithm, the new segment is only tagged: "d" through makeDirectedEdge or
		// "u" through markEdge. graph is not touched.
		SegmentElement joiningSegment = (SegmentElement) dispatcher
				.createOutput(new Segment(), new PGElement[] {
				a, b }, true);
		if (directed) {
			if (algorithm != null) {
				algorithm.createDirectedEdge(joiningSegment);
			} else {
				makeDirectedEdge(joiningSegment, dispatcher, algorithm);
			}

		} else {
			if (algorithm != null) {
				algorithm.createEdge(joiningSegment);
			} else {
				markEdge(joiningSegment);
			}

		}
		return joiningSegment;
	}

	private void setAttributeDependency(PGElement edge, int offset,
			String attribute) {
		// A missing value is first set to getAttributeDefault, so "weight" starts as "1".
		if (edge.getUserAttribute(attribute) == null)
			edge.setUserAttribute(attribute, getAttributeDefault(attribute));

		String formula = attributeFormula(edge, attribute);
		if (formula == null)
			return;
		PGPoint help;

		String oStr = edge.getUserAttribute("attach");
		// The text hangs on the element named by the "attach" attribute if present. Otherwise it
		// hangs on a new invisible, unlabelled midpoint of the endpoints.
		if (oStr != null) {
			help = (PGPoint) dispatcher.construction.findElement(oStr);
		} else {
			PGElement[] points = getEndpoints(edge);

			// invisible midpoint that carries the attribute text
			Mid mid = new Mid();
			help = (PGPoint) dispatcher.createOutput(mid, points, true);
			help.appearance.setPointSize(0);
			help.appearance.setVisibility(0);
			help.appearance.setLabeled(false);
			help.renameTo("hidden_"+attribute + (labelCounter++));

			mid.update();
			mid.refresh();
		}

		// Both the help point and the text carry the edge's name in "dep", so destroyDependents
		// removes them along with the edge.
		help.setUserAttribute("dep", edge.name);

		Calculation calc = new Calculation();
		TextElementBase text = (TextElementBase) dispatcher.createOutput(calc,
				new PGElement[] { help }, true);
		calc.setFormula(formula);

		SelectTool.attachToElement(text, help, offset);
		dispatcher.construction.updateDependents(text);

		text.setUserAttribute("dep", edge.name);
		calc.update();
		calc.refresh();
	}

	public String attributeFormula(PGElement edge, String attribute) {
		// Example: an edge labelled e1 with attribute weight gives attribute(e1,"weight").
		return "attribute(" + edge.getLabel() + ",\"" + attribute + "\")";
	}

	public void styleEdge(PGElement e) {
		e.appearance.setColor(getEdgeColor());
		e.appearance.setStyle(1);
		e.appearance.setLabeled(false);
		e.appearance.setLineSize(lineSize);
		e.getCoordinateSystem().setMode(0);

	}

	public void styleDirectedEdge(PGElement directedEdge) {
		styleEdge(directedEdge);
		styleHiddenEdge(directedEdge);
	}

	public static void styleHiddenEdge(PGElement h) {
		// Applied to arrows and directed edges; the closing update lets the element take on the
		// new settings.
		h.getCoordinateSystem().setMode(1);
		h.getCoordinateSystem().setShape(3);
		h.getCoordinateSystem().setScale(100);
		h.getCoordinateSystem().setSize(5);
		h.algorithm.update();
	}

	public int getAttributeOffset(String attr) {
		// Only "weight" is known here. Other names throw, including from the constructor, so a
		// subclass adding names must override this.
		if (attr.equals("weight"))
			return 243;
		throw new IllegalArgumentException();
	}

	public String getAttributeDefault(String attr) {
		if (attr.equals("weight"))
			return "1";
		throw new IllegalArgumentException();
	}

	public abstract String getName();

	public String[] getAttributeNames() {
		return new String[0];
	}

	public Vector getAttributeList() {
		return properties;
	}

	public void setAttribute(Complex index, StringPGPair value) {
		// The real part is truncated to an int and mapped to an attribute name before being
		// handled like the string form.
		AttributeHelper.setAttribute(this, new StringPGPair(AttributeName
				.nameOf((int) index.getReal())), value);
	}
	public void setAttribute(StringPGPair index, StringPGPair value) {
		AttributeHelper.setAttribute(this, index, value);
	}
	public void putAttribute(String key, String value) {
		AttributeHelper.putAttribute(this, key, value);
	}

	public void runWith(Undoable i, Value value)
	throws CinderellaException, UnsupportedAttributeException {

		// The keys match the fourth constructor argument of the static properties. Case 60 writes
		// the inherited mode field, and any other key throws UnsupportedAttributeException.
		switch (i.getBottom()) {

		case 59:
			// animate
			super.animated = value.asBoolean();
			break;

		case 60:
			mode = value.asInt();
			break;

		case 161:
			lineSize=value.asInt();
			break;
			
		case 61:
			weighted = value.asBoolean();
			break;

		case 62:
			directed = value.asBoolean();
			break;

		default:
			throw new UnsupportedAttributeException(this, i, value);
		}
	}

	public Object evaluateWith(Undoable i, AttributeContext context)
			throws UnsupportedAttributeException {
		Object res = null;
		// Returns boxed values for the same keys runWith accepts, and throws for any other key.
		switch (i.getBottom()) {
		
		case 59:
			// animate
			res = (super.animated) ? Boolean.TRUE : Boolean.FALSE;
			break;
		
		case 60:
			res = new Integer(mode);
			break;

		case 161:
			res = new Integer(lineSize);
			break;
			
		case 61:
			res = (weighted) ? Boolean.TRUE : Boolean.FALSE;
			break;
		
		case 62:
			res = (directed) ? Boolean.TRUE : Boolean.FALSE;
			break;

		default:
			throw new UnsupportedAttributeException(this, i, null);
		}
		return res;
	}

	private static final ScriptableElement[] NO_CHILDREN = new ScriptableElement[0];
	public ScriptableElement[] getChildren() {
		return NO_CHILDREN;
	}

	
	public Graph createGraph(){
		// Unlike refreshGraph, this leaves graph alone and keeps the result only in computedGraph.
		Graph graph = dispatcher.construction.buildGraph(dispatcher, this);
		computedGraph = graph;
		return graph;
	}

	public boolean isWeighted() {
		return weighted;
	}

	public Vector getAttributeNameList() {
		return attributeNameList;
	}

	public Vector getAttributeDescriptors() {
		return attributeDescriptors;
	}

	public void accept(ScriptWriter writer) {
		writer.writeAttributes(null, this);
	}

	public String getScript() {
		return buildScript(true);
	}
	public String buildScript(boolean includeCreate) {
		// Each action after the first two starts with its own semicolon, so getExtraScript text
		// must bring its own leading semicolon. A restricted session gets neither the create
		// prefix nor the inspect action.
		StringBuffer result = new StringBuffer();
		if(includeCreate&&!Preferences.isRestricted())
			result.append("actions.CreateGraphAlgorithm();null;");
			
		result.append("modes.Move();");
		result.append("api.actions.CreateVertices()");
		result.append(";api.actions.DeleteFromGraph()");
		
		if (allowsEdges())
			result.append(";api.actions.CreateEdges(algorithms.Segment)");
		
		if (allowsDirectedEdges())
			result.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
		
		if (isStartMode())
			result.append(";api.actions.MarkStartVertex()");
		if (isFinishMode())
			result.append(";api.actions.MarkFinishVertex()");
		
		if(hasWeight()) {
			result.append(";api.actions.IncreaseWeight(1)");
			result.append(";api.actions.IncreaseWeight(-1)");
			result.append(";api.SetWeightToEuclideanDistance()");
		}
		result.append(getExtraScript());
		if(hasStepping()) {
			result.append(";api.actions.Step()");
			result.append(";api.actions.ResetGA()");
		}
		if(!Preferences.isRestricted()&&!getAttributeList().isEmpty())
			result.append(";api.actions.InspectGA()");			
		
		return result.toString();
	}
	
	public String getExtraScript(){
		return "";
	}
	
	private boolean isFinishMode() {
		// Mode 2 counts as both start mode and finish mode, so a mode-2 script marks both
		// vertices.
		return getVertexMode() == 2;
	}

	
	private boolean isStartMode() {
		return getVertexMode() == 1 || getVertexMode() == 2;
	}

	public boolean hasStepping() {
		return true;
	}

	public String getInspectScript() {
		return buildScript(false);
	}
	
	public void clearGraph() {
		dispatcher.resetSelection();
	}

	public final void step() {
		// A directed algorithm does not advance here; onStop advances it instead.
		if(!directed) super.step();
	}

	public void onStop() {
		if(directed) super.step();
	}

	public boolean isConnected(PGElement e1, PGElement e2) {
		Graph graph = this.graph;
		ObjectHandle x = graph.findVertex(e1);
		ObjectHandle y = graph.findVertex(e2);
		boolean xconnected = graph.containsEdge(x, y);
		return xconnected;
	}
	
	public static boolean hasEdgeBetween(PGElement u, PGElement v, Dispatcher dispatcher, GraphAlgorithm algorithm) {
		// With an algorithm, the lookup uses graph. Without one, only "d"-tagged elements whose
		// endpoints run from u to v in that order count.
		if (algorithm != null) return algorithm.isConnected(u, v);
		Vector elems = dispatcher.construction.elements;
		for (int j=0; j<elems.size();j++) {
			PGElement e = (PGElement) elems.elementAt(j);
			String edge = e.getUserAttribute("edge");
			if ("d".equals(edge)) {
				PGElement[] points = getEndpoints(e);
				if (points[0].equals(u) && points[1].equals(v))
					return true;
			} 
		}
		return false;
	}

	public boolean isConnectedVertices(ObjectHandle x, ObjectHandle y) {
		Graph graph = this.graph;
		boolean xconnected = graph.containsEdge(x, y);
		return xconnected;
	}


	public void refreshGraph() {
    	graph = dispatcher.construction.buildGraph(dispatcher, this);
	}


	public void noop(Object without) {
	}

	public void destroy(Construction construction, PGElement e, String oldlabel) {
		if (log.isDebugEnabled()) {
			log.debug("supposed to destroy "+e+", oldlabel="+oldlabel);
			dumpGraph();
		}

		// The old label is used because helpers carry the owner's name as "dep".
		destroyDependents(oldlabel, dispatcher, this);

		if (isEdge(e)) {
			graph.removeEdgesOf(e);
			
			// reconnect line if applicable
			if (isDirectedEdge(e) && !(e instanceof ArcConic)) {
				PGElement[] heads = e.algorithm.getInputs();
				ObjectHandle u = graph.findVertex(heads[1]);
				ObjectHandle v = graph.findVertex(heads[0]);
				
				log.debug("checking for backwards arc from "+u+" to "+v);
				if (graph.containsEdge(u, v)) {
					GraphEdge edge = graph.findEdge(u, v);
					log.debug("found "+edge+", deleting");
					edge.select(dispatcher);
					log.debug("joining "+heads[1]+", "+heads[0]);
					SegmentElement line = joinVertices(heads[1], heads[0], true, dispatcher, this);
					
					for (int i=0; i<attributeNames.length; i++) {
						String attr = attributeNames[i];						
						line.setUserAttribute(attr, edge.getAttribute(attr));						
					}
				}
			}
		} else {
			// Anything not tagged as an edge is treated as a vertex and removed from graph.
			graph.removeVertex(e);
		}
		if (log.isDebugEnabled())
			dumpGraph();
	}

	private void dumpGraph() {
		// Logs vertices, then edges; destroy calls it only when debug logging is enabled.
		Iterator iterator;
		StringBuffer buffer = new StringBuffer();
		buffer.append("Vertices: ");

		VertexIterator vertices = graph.shuffledVertices();
		while (vertices.hasNext()) {
			buffer.append(vertices.nextVertex().toString());
			buffer.append(" ");
		}

		log.debug(buffer.toString());

		StringBuffer buffer2 = new StringBuffer();
		buffer2.append("Edges: ");
		ItemList es = graph.collectEdges();
		for (iterator=es.iterator(); iterator.hasNext();) {
			GraphEdge edge = (GraphEdge) iterator.next();
			buffer2.append(edge.toString());
			buffer2.append(" ");
		}

		log.debug(buffer2.toString());

	}

	/**
	 * Empty hooks called by elementAdded and constructionChanged; subclasses override them to
	 * react to the construction.
	 */
	public void onChange(Construction construction, PGElement e) {
	}

	public void onCreate(Construction construction) {
	}

	public Graph getGraph() {
		return graph;
	}

	public boolean isHidden() {
		return false;
	}

	

}
