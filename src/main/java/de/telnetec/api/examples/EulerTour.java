/*
 * Builds an Euler tour in the manner of Hierholzer's algorithm and animates it. traverse first
 * walks from the start vertex along edges whose "visited" attribute is still "nv", pushing each
 * edge onto the shared edgeStack. It then pops edges back off, numbering them in the "position"
 * attribute, and starts a new walk from any reached vertex that still has unvisited edges.
 * getCalculations creates edgeStack, so it must run before reset or traverse. Three boolean
 * properties (the base class's animate, stepThrough and labelVisible) are read through
 * evaluateWith and written through runWith.
 */
package de.telnetec.api.examples;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.OverlayControl;
import app.ui.Graph;
import app.ui.GraphAlgorithm;
import app.ui.GraphEdge;
import app.ui.ItemList;
import app.ui.ObjectHandle;
import app.ui.ScriptableElement;
import app.ui.UnsupportedAttributeException;
import app.ui.Undoable;
import app.ui.Value;
import app.ui.VertexIterator;

import de.telnetec.api.EdgeStack;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EulerTour extends GraphAlgorithm {
    /**
     * Edges are drawn at line size 5 on top of the base class style.
     */
    public void styleEdge(PGElement element) {
        super.styleEdge(element);
        element.appearance.setLineSize(5);
    }

    private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.EulerTour");

    private static final Color backtrackColor = Color.blue;
    private static final Color greenColor = Color.green;
    private static final Color defaultEdgeColor = Color.green.darker();
    public static final Color redColor = Color.red;
    private static final Color whiteColor = Color.white;

    private static final Color deadEndColor = Color.red;
    private static final Color traversedColor = defaultEdgeColor;

    /**
     * When true, walkUnvisitedEdges calls onStart after every edge it marks, so each step of a
     * walk is shown, not only each popped edge.
     */
    private boolean stepThrough = false;
    private boolean labelVisible = true;
    /**
     * Rebuilt by createGraph in both reset and traverse; findUnvisitedEdge reads edges from it.
     */
    private Graph tourGraph;
    /**
     * Holds edges pushed by walks that are not yet numbered; created lazily in getCalculations and
     * cleared in reset.
     */
    private EdgeStack edgeStack;
    /**
     * Counts the walks started since reset; each walk colors its edges with DFS.colorFor of this
     * count, so successive sub-walks can be told apart.
     */
    private int dfsCounter;

    /**
     * Last position number handed out; after reset the first popped edge gets 1.
     */
    private int sequenceCounter;
    private static final String[] attributeNames = new String[]{"position"};
    /**
     * The last constructor argument of each property is the value that evaluateWith and runWith
     * match against getBottom().
     */
    public static final Undoable ownerFlagProperty = new BooleanParameter(7, 0, 10, 58);
    public static final Undoable stepProperty = new BooleanParameter(7, 0, 11, 236);

    public static final Undoable labelProperty = new BooleanParameter(7, 0, 12, 239);
    public static Vector propertyList = new Vector();
    private static final ScriptableElement[] emptyActions = new ScriptableElement[0];

    static {
        // The base class properties come first, so the three additions extend that list rather
        // than replace it.
        propertyList.addAll(GraphAlgorithm.properties);
        propertyList.add(ownerFlagProperty);
        propertyList.add(stepProperty);
        propertyList.add(labelProperty);
    }

    @Override
    public Vector getAttributeList() {
        return propertyList;
    }

    @Override
    public Object evaluateWith(Undoable key, AttributeContext context) throws UnsupportedAttributeException {
        // Keys other than the three cases fall through to the base class.
        switch (key.getBottom()) {
            case 58: {
                return super.animate ? Boolean.TRUE : Boolean.FALSE;
            }
            case 236: {
                return stepThrough ? Boolean.TRUE : Boolean.FALSE;
            }
            case 239: {
                return labelVisible ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return super.evaluateWith(key, context);
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public String getAttributeDefault(String s) {
        // "0" means "not numbered yet"; attributeFormula hides labels that hold it.
        if (s.equals("position")) {
            return "0";
        }
        return super.getAttributeDefault(s);
    }

    @Override
    public int getAttributeOffset(String s) {
        if (s.equals("position")) {
            return -1;
        }
        return super.getAttributeOffset(s);
    }

    @Override
    public String attributeFormula(PGElement pgElement, String s) {
        if (s.equals("position")) {
            // Example: for label e1 this yields if(attribute(e1,"position")=="0","",if
            // (inspect(curgraphalgorithm(),"eulertour.sequencelabel"),attribute(e1,"position"),"")),
            // so the label stays empty until the edge is numbered and whenever inspect returns
            // false.
            String exp1 = "attribute(" + pgElement.getLabel() + ",\"" + "position" + "\")";
            return "if(" + exp1 + "==\"" + getAttributeDefault("position") + "\",\"\"," + "if (inspect(curgraphalgorithm(),\"eulertour.sequencelabel\")," + exp1 + ",\"\"))";
        }
        // Other attribute names get no formula.
        return null;
    }

    @Override
    public void runWith(Undoable key, Value value) throws CinderellaException, UnsupportedAttributeException {
        switch (key.getBottom()) {
            case 58: {
                super.animate = value.asBoolean();
                break;
            }
            case 236: {
                this.stepThrough = value.asBoolean();
                break;
            }
            case 239: {
                this.labelVisible = value.asBoolean();
                break;
            }
            default: {
                super.runWith(key, value);
            }
        }
    }

    @Override
    public ScriptableElement[] getChildren() {
        return emptyActions;
    }

    @Override
    public void reset() {
        tourGraph = createGraph();
        // Requires getCalculations to have run, because edgeStack is only created there.
        edgeStack.clear();
        clearGraph();
        this.dfsCounter = 0;
        this.sequenceCounter = 0;
        Iterator it = tourGraph.collectEdges().iterator();
        while (it.hasNext()) {
            GraphEdge gp = (GraphEdge) it.next();
            gp.setColor(getEdgeColor());
            // Every edge goes back to the default position "0", so no numbers survive from an
            // earlier run.
            gp.setAttribute("position", "" + getAttributeDefault("position"));
        }
        VertexIterator vertexIterator = tourGraph.shuffledVertices();
        while (vertexIterator.hasNext()) {
            ObjectHandle vertexProxy = vertexIterator.nextVertex();
            // The start vertex is drawn larger (7) than the others (5).
            if (vertexProxy.isStart()) {
                vertexProxy.setPointSize(7);
            } else {
                vertexProxy.setPointSize(5);
            }
        }
    }

    @Override
    public OverlayControl[] getCalculations() {
        // Created once and then reused, so the same stack stays the overlay across calls.
        if (edgeStack == null) {
            edgeStack = new EdgeStack();
        }
        return new OverlayControl[]{edgeStack};
    }

    @Override
    public void traverse() {
        tourGraph = createGraph();
        Iterator it = tourGraph.collectEdges().iterator();
        while (it.hasNext()) {
            GraphEdge edgeProxy = (GraphEdge) it.next();
            // All edges are marked unvisited and recolored before any walk. sequenceCounter and
            // the positions are not reset here, only in reset.
            edgeProxy.setAttribute("visited", "nv");
            edgeProxy.setColor(defaultEdgeColor);
        }
        // An empty graph ends the run before a start vertex is looked up.
        if (tourGraph.isEmpty()) {
            return;
        }
        ObjectHandle startNode = findStartVertex(tourGraph);
        // Without a start vertex a random one is made the start; findStartVertex is then called
        // again to fetch it.
        if (startNode == null) {
            setStartVertex(tourGraph.randomVertex());
        }
        walkUnvisitedEdges(findStartVertex(tourGraph));
        // vertexProxy tracks the vertex the numbering has reached; popping begins at the start
        // vertex because the first walk began there.
        ObjectHandle vertexProxy = findStartVertex(tourGraph);
        while (!edgeStack.isEmpty()) {
            GraphEdge edgeProxy2 = edgeStack.pop();
            ObjectHandle vertexProxy2 = null;
            try {
                // Each popped edge is expected to touch vertexProxy; other gives its far end,
                // which becomes the next current vertex.
                vertexProxy2 = edgeProxy2.other(vertexProxy);
            } catch (IllegalArgumentException e) {
                // If other throws IllegalArgumentException, the edge and the current vertex are
                // flashed and colored deadEndColor, and traverse stops without numbering the
                // remaining edges.
                flash(edgeProxy2, deadEndColor, 600L);
                edgeProxy2.setColor(deadEndColor);
                vertexProxy.setColor(deadEndColor);
                onStart();
                return;
            }
            edgeProxy2.setColor(whiteColor);
            // The pre-increment numbers edges 1, 2, 3 in pop order, which reverses push order.
            // Example: a walk that pushes a, b, c numbers c as 1, b as 2 and a as 3.
            edgeProxy2.setAttribute("position", "" + (++this.sequenceCounter));
            vertexProxy = vertexProxy2;
            onStart();
            // A vertex with no "nv" edge left needs no sub-walk, so the next pop continues
            // backtracking.
            if (findUnvisitedEdge(vertexProxy) == null) {
                continue;
            }
            flash(vertexProxy, backtrackColor, 300L);
            // The sub-walk pushes its edges on top of the stack, so they are popped and numbered
            // before the older edges below, splicing the detour into the tour.
            walkUnvisitedEdges(vertexProxy);
        }
        onStart();
    }

    private void walkUnvisitedEdges(ObjectHandle vertexProxy) {
        ++this.dfsCounter;
        GraphEdge edgeProxy = findUnvisitedEdge(vertexProxy);
        // Follows the first unvisited edge from each reached vertex until it reaches a vertex with
        // none left; the walk may end at any vertex.
        while (edgeProxy != null) {
            edgeStack.push(edgeProxy);
            vertexProxy = edgeProxy.other(vertexProxy);
            // Marking the edge "v" before the next lookup stops the walk from taking the same edge
            // back the other way.
            edgeProxy.setAttribute("visited", "v");
            edgeProxy.setColor(DFS.colorFor(this.dfsCounter));
            if (this.stepThrough) {
                onStart();
            }
            edgeProxy = findUnvisitedEdge(vertexProxy);
        }
    }

    private GraphEdge findUnvisitedEdge(ObjectHandle vertexProxy) {
        // Returns the first edge, in edgesOf order, whose "visited" is "nv", or null if there is
        // none. traverse sets "visited" on every edge before any lookup.
        GraphEdge found = null;
        ItemList edgesOfVertex = tourGraph.edgesOf(vertexProxy);
        Iterator it = edgesOfVertex.iterator();
        while (it.hasNext()) {
            GraphEdge edgeProxy = (GraphEdge) it.next();
            String visited = edgeProxy.getAttribute("visited");
            if (visited.equals("nv")) {
                found = edgeProxy;
                break;
            }
        }
        return found;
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
        return 1;
    }

    @Override
    public Color getVertexColor() {
        return defaultEdgeColor;
    }

    @Override
    public Color getEdgeColor() {
        // traversedColor equals defaultEdgeColor, so reset and traverse give edges the same color.
        return traversedColor;
    }

    @Override
    public Color getStartColor() {
        return redColor;
    }

    @Override
    public String getName() {
        return "EulerTour";
    }

    public void colorVertex(PGElement pgElement) {
        super.colorVertex(pgElement);
        // Point size 5 after the base coloring, matching the size reset gives to non-start
        // vertices.
        pgElement.appearance.setPointSize(5);
    }
}
