/*
 * Shows an adjacency matrix overlay for the current graph and runs no traversal: traverse is empty
 * and hasStepping returns false. getCalculations creates the AdjacencyMatrix on its first call,
 * and reset then attaches it to the graph, so getCalculations must run first. The directed flag is
 * set in the constructor or through runWith; it chooses between undirected and directed edges and
 * is passed on to the matrix.
 */
package de.telnetec.api.examples;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.OverlayControl;
import app.ui.GraphAlgorithm;
import app.ui.ScriptableElement;
import app.ui.UnsupportedAttributeException;
import app.ui.Undoable;
import app.ui.Value;

import de.telnetec.api.AdjacencyMatrix;

import java.awt.Color;
import java.util.Vector;

public class ExploreAdjacencyMatrix extends GraphAlgorithm {
    public static final Undoable matrixProperty = new BooleanParameter(7, 0, 12, 64);
    public static final Undoable directedProperty = new BooleanParameter(7, 0, 12, 99);
    public static Vector propertyList = new Vector();
    /**
     * Holds propertyList plus directedProperty; getAttributeList returns only propertyList.
     */
    public static Vector extendedPropertyList = new Vector();
    private static final ScriptableElement[] emptyActions = new ScriptableElement[0];

    static {
        propertyList.addAll(GraphAlgorithm.properties);
        propertyList.add(matrixProperty);
        // Filled after matrixProperty is added, so it has the same order as propertyList with
        // directedProperty last.
        extendedPropertyList.addAll(propertyList);
        extendedPropertyList.add(directedProperty);
    }

    private boolean directed = false;
    private AdjacencyMatrix matrix;

    @Override
    public Vector getAttributeList() {
        return propertyList;
    }

    @Override
    public Object evaluateWith(Undoable differentiable, AttributeContext attributeContext) throws UnsupportedAttributeException {
        switch (differentiable.getBottom()) {
            case 64: {
                // Visibility is read from the matrix itself, so this needs getCalculations to have
                // created it.
                return this.matrix.isVisible() ? Boolean.TRUE : Boolean.FALSE;
            }
            case 99: {
                return this.directed ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return super.evaluateWith(differentiable, attributeContext);
    }

    @Override
    public void runWith(Undoable differentiable, Value value) throws CinderellaException, UnsupportedAttributeException {
        switch (differentiable.getBottom()) {
            case 64: {
                this.matrix.setVisible(value.asBoolean());
                break;
            }
            case 99: {
                // Kept in the field as well as on the matrix, because allowsEdges,
                // allowsDirectedEdges and getName read the field.
                this.directed = value.asBoolean();
                this.matrix.setDirected(this.directed);
                break;
            }
            default: {
                super.runWith(differentiable, value);
            }
        }
    }

    @Override
    public ScriptableElement[] getChildren() {
        return emptyActions;
    }

    public ExploreAdjacencyMatrix() {
        // The no-argument form is undirected.
        this(false);
    }

    public ExploreAdjacencyMatrix(boolean directed) {
        this.directed = directed;
    }

    @Override
    public boolean allowsEdges() {
        // Exactly one edge kind is allowed: undirected when directed is false, directed when it is
        // true.
        return !this.directed;
    }

    @Override
    public boolean allowsDirectedEdges() {
        return this.directed;
    }

    @Override
    public int getVertexMode() {
        return 0;
    }

    @Override
    public boolean hasStepping() {
        return false;
    }

    @Override
    public Color getVertexColor() {
        return Color.green;
    }

    @Override
    public Color getEdgeColor() {
        return Color.blue;
    }

    @Override
    public String getName() {
        // Example: a directed instance is named "ExploreAdjMatrix(true)".
        return "ExploreAdjMatrix(" + this.directed + ")";
    }

    @Override
    public void traverse() {
    }

    @Override
    public void reset() {
        // Keeps the matrix's current visibility across the reset; true applies only when no matrix
        // exists yet.
        boolean matrixVisible = true;
        if (this.matrix != null) {
            matrixVisible = this.matrix.isVisible();
        }
        // Rebinds the matrix to the current super.graph and reapplies the direction flag.
        this.matrix.setGraph(super.graph);
        this.matrix.setVisible(matrixVisible);
        this.matrix.setDirected(this.directed);
        recolorVertices(super.graph);
    }

    @Override
    public OverlayControl[] getCalculations() {
        if (this.matrix == null) {
            // Built from super.graph and super.dispatcher on the first call; later calls return
            // the same instance.
            this.matrix = new AdjacencyMatrix(super.graph, super.dispatcher);
        }
        return new OverlayControl[]{this.matrix};
    }
}
