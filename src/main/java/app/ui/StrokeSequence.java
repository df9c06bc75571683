package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of a scribbled path.
 */
public class StrokeSequence {
    private static final Logger LOG = Logger
            .getLogger("de.telnetec.strokes.StrokeSequence");
    private Vector strokes;
    private Vector listeners;
    private DrawContext context;
    private ElementSet preselected;
    private Vector2D pathStyle;

    public StrokeSequence(DrawContext context) {
        listeners = new Vector(10);
        this.context = context;
        strokes = new Vector(5);
    }

    /**
     * Begins an empty stroke that carries the preselection, if one is set. Listeners receive the
     * stroke before any point is added to it.
     */
    public void startNewStroke() {
        ElementSequence last = new ElementSequence(context);
        if (preselected != null)
            last.setProperty("Preselected", preselected);
        strokes.addElement(last);
        // Listeners are notified in registration order.
        for (int i = 0; i < listeners.size(); ++i) {
            ElementVisitor2 listener = (ElementVisitor2) listeners.elementAt(i);
            listener.visit(last);
        }
    }

    public ElementSequence getStroke(int i) {
        return (ElementSequence) strokes.elementAt(i);
    }

    /**
     * Gets the point at the given index counting all points in all strokes
     */
    public Coordinates getPointAt(int index) {
        // Counts through the strokes, with off holding the number of points before the current
        // one. With stroke sizes 3 and 4, index 5 gives element 2 of the second stroke. An index
        // at or past the total throws NoSuchElementException, as does any index when there are no
        // strokes.
        int off = 0;
        for (int i = 0; i < strokes.size(); i++) {
            ElementSequence stroke = getStroke(i);
            if (off + stroke.size() > index)
                return stroke.getElementAt(index - off);
            off += stroke.size();
        }
        throw new NoSuchElementException();
    }

    /**
     * Gets the number of independent strokes in this sequence
     */
    public int getStrokeCount() {
        return strokes.size();
    }

    /**
     * Add the given point to the last stroke, starting a new stroke if there
     * is none yet. A point equal to the previous one is ignored.
     */
    public void addPoint(Coordinates p) {
        // The first stroke is started on demand, so points can be added without calling
        // startNewStroke.
        if (strokes.size() == 0)
            startNewStroke();

        ElementSequence last = (ElementSequence) strokes.lastElement();
        // Only an exact repeat of the last point (distance 0.0) is dropped, and listeners never
        // see it. Points that are close but distinct are kept.
        if (last.size() > 0 && last.last().distanceTo(p) == 0.0) {
            LOG.debug("duplicate pt, ignoring.");
            return;
        }
        last.addElement(p);
        for (int i = 0; i < listeners.size(); ++i) {
            ElementVisitor2 listener = (ElementVisitor2) listeners.elementAt(i);
            listener.visit(p);
        }

    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strokes.size(); ++i) {
            ElementSequence current = getStroke(i);
            buffer.append(current.toString());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Gets an iterator for all independent strokes in this sequence
     */
    public Iterator strokeIterator() {
        return strokes.iterator();
    }

    /**
     * Remove the given listener. If the given listener was not registered
     * before, nothing happens.
     */
    public void removeListener(ElementVisitor2 h) {
        listeners.removeElement(h);
    }

    /**
     * Adds a listener to this sequence. An element of the stroke is passed to
     * the <code>visitor</code> on every point. A complete new stroke is passed
     * to the <code>visitor</code> on every stroke start. Remove a listener with
     * {@link #removeListener}
     */
    public void addListener(ElementVisitor2 h) {
        // Duplicates are kept, so a listener added twice is notified twice and needs two removals.
        listeners.addElement(h);
    }

    /**
     * Throws when there are no strokes, because the index would be -1.
     */
    public ElementSequence getLastStroke() {
        return getStroke(getStrokeCount() - 1);
    }

    /**
     * Empties each stroke before dropping the list, so any stroke still held elsewhere is left
     * empty.
     */
    public void clear() {
        for (Iterator it = strokes.iterator(); it.hasNext();) {
            ElementSequence stroke = (ElementSequence) it.next();
            stroke.clearElements();
        }
        strokes.clear();
    }

    public void setPreselected(ElementSet preselected) {
        this.preselected = preselected;
    }

    /**
     * Each stroke opens a new path stroke seeded with a (0, 0) point before its own points are
     * filled in. pathStyle is null unless setPathStyle was called.
     */
    public Scribble toPath() {
        Scribble path = new Scribble();
        for (int i = 0; i < strokes.size(); ++i) {
            ElementSequence stroke = (ElementSequence) strokes.elementAt(i);
            path.newStroke();
            path.addPoint(new Vector2D(0, 0));
            stroke.fillPath(path, pathStyle);
        }
        return path;
    }

    public void setPathStyle(Vector2D pathStyle) {
        this.pathStyle = pathStyle;
    }

    /**
     * The stroke being drawn (the last one). The analyzers read the features their distillers
     * stored on it; the other getters below are the names they ask for it by.
     */
    public ElementSequence getStroke() {
        return getLastStroke();
    }

    public ElementSequence getSegmentContext() {
        return getLastStroke();
    }

    public ElementSequence getConstruction() {
        return getLastStroke();
    }

    public ElementSequence getContext() {
        return getLastStroke();
    }

    public ElementSequence getSegments() {
        return getLastStroke();
    }

    public ElementSequence getPath() {
        return getLastStroke();
    }

    public ElementSequence getPoints() {
        return getLastStroke();
    }

    public ElementSequence getSequence() {
        return getLastStroke();
    }

    /**
     * The strokes as a scribble path, to be drawn with the element they became.
     */
    public Scribble getScribble() {
        return toPath();
    }

    /** Adds a point to the last stroke, as {@link #addPoint} does. */
    public void add(Coordinates p) {
        addPoint(p);
    }

    /** Sets the elements selected when the strokes began, as {@link #setPreselected} does. */
    public void add(ElementSet preselected) {
        setPreselected(preselected);
    }

    /**
     * Sets the elements selected when the strokes began, given as the selection list of the
     * construction (elements or their drawables).
     */
    public void add(java.util.Collection selected) {
        ElementSet set = new ElementSet();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof DrawableElement)
                o = ((DrawableElement) o).element;
            if (o instanceof de.telnetec.geometry.PGElement)
                set.add((de.telnetec.geometry.PGElement) o);
        }
        setPreselected(set);
    }
}
