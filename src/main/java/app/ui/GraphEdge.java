/*
 * Wraps a CindyObject as an undirected edge between two ObjectHandle vertices, forwarding color,
 * flashing, line size and user attributes to that object. Equality ignores direction, so an edge
 * from a to b equals one from b to a, while other finds the opposite end by reference identity.
 * The weight is read from the "weight" user attribute. refresh resets the element's coordinate
 * system settings before updating and refreshing its algorithm.
 */
package app.ui;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;

public class GraphEdge {
    private ObjectHandle from;
    private ObjectHandle to;
    private CindyObject object;
    /**
     * Squared distance between the end points, computed once at construction; later moves of the
     * vertices do not update it.
     */
    private double lengthSq = 1;

    public GraphEdge(ObjectHandle from, ObjectHandle to, CindyObject object) {
        this.from = from;
        this.to = to;
        this.object = object;

        lengthSq = squaredDistance(from.getPointPosition(), to.getPointPosition());
    }

    private double squaredDistance(Point v, Point w) {
        // Integer arithmetic: points (0,0) and (3,4) give 9 + 16 = 25, widened to double only on
        // return.
        return (v.x - w.x) * (v.x - w.x) + (v.y - w.y) * (v.y - w.y);
    }

    public boolean equals(Object obj) {
        if (obj instanceof GraphEdge) {
            GraphEdge e = (GraphEdge) obj;
            // Direction-free: an edge with from and to swapped still counts as equal; the vertices
            // are compared with ObjectHandle.equals.
            return (from.equals(e.from) && to.equals(e.to)) || (from.equals(e.to) && to.equals(e.from));
        } else {
            return false;
        }
    }

    public void flash(Color c, long delay) {
        object.flash(c, delay, 3);
    }

    public void setColor(Color color) {
        object.setColor(color);
    }

    public Color getColor() {
        return object.getColor();
    }

    public ObjectHandle getFrom() {
        return from;
    }

    public ObjectHandle getTo() {
        return to;
    }

    /** The vertex the edge starts from, whatever getFrom of a subclass answers. */
    public ObjectHandle getSource() {
        return from;
    }

    public ObjectHandle getTarget() {
        return to;
    }

    public void setLineSize(int size) {
        object.setLineSize(size);
    }

    public String toString() {
        return from.getLabel() + " -- " + to.getLabel();
    }

    public void setAttribute(String attribute, String value) {
        object.setUserAttribute(attribute, value);
    }

    public String getAttribute(String attribute) {
        return object.getUserAttribute(attribute);
    }

    public int getWeight() {
        // A missing attribute gives weight 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        String weightString = object.getUserAttribute("weight");
        if (weightString == null) {
            return 0;
        } else {
            return Integer.parseInt(weightString);
        }
    }

    public void refresh(boolean autoSize) {
        PGElement edgeElem = object.getElement();
        // The four settings go to the coordinate system before update and refresh, so both of
        // those run with them.
        edgeElem.getCoordinateSystem().setMode(1);
        edgeElem.getCoordinateSystem().setShape(3);
        edgeElem.getCoordinateSystem().setScale(100);
        edgeElem.getCoordinateSystem().setSize(5);
        edgeElem.algorithm.update();
        edgeElem.algorithm.refresh();
    }

    public String label() {
        // First character of each label, so labels "A1" and "B2" give "AB"; an empty label makes
        // substring throw.
        return from.getLabel().substring(0, 1) + to.getLabel().substring(0, 1);
    }

    /**
     * Returns the vertex of this edge that is not g.
     * 
     * @param g
     *            a vertex of this edge
     * @return the other vertex of this edge
     * @throws IllegalArgumentException
     *             if g is not a vertex of this edge
     */
    public ObjectHandle other(ObjectHandle g) {
        // Compares by reference, unlike equals, so an equal but distinct handle ends in the
        // IllegalArgumentException.
        if (this.from == g)
            return this.to;
        else if (this.to == g)
            return this.from;
        else
            throw new IllegalArgumentException(g + " is not a vertex of edge " + this);
    }

    public boolean isHidden() {
        return !object.getElement().isShowing();
    }

    public void select(Dispatcher ui) {
        // Hands the edge's element to the dispatcher's deleteElement.
        ui.deleteElement(object.getElement());
    }

    public boolean isFor(PGElement el) {
        return el.equals(object.getElement());
    }
}
