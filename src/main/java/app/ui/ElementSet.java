/*
 * Groups geometry elements by kind into the buckets of a Vector array, creating each bucket on
 * first insert at the capacity given to the constructor. add chooses the bucket, and the typed
 * getters and counters read one bucket. The flat methods (getByIndex, toArray, toString, first)
 * walk the buckets in index order, so the overall order is points, lines, traced loci, numbers,
 * polygons, conics, texts, notes, BasisPG, PGTG, then others, each kept in insertion order. add
 * never fills bucket 6.
 */
package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;

import java.util.Vector;

/**
 * a collection of Cinderella-objects, indexed by type.
 */

public class ElementSet {

    /**
     * Slots are indexed by the kind numbers used in add; a slot stays null until its first element
     * arrives, so every reader checks for null.
     */
    public Vector[] byType = new Vector[12];
    /**
     * This is the capacity of each bucket Vector when it is first created; copy passes it on to
     * the new set.
     */
    private int initialCapacity;

    public ElementSet() {
        this(10);
    }

    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        // The flag is set after the first element, so commas appear only between elements; an
        // empty set gives [].
        boolean nempty = false;
        sbuf.append("[");
        for (int i = 0; i < byType.length; i++) {
            if (byType[i] == null) {
                continue;
            }
            Vector v = byType[i];
            for (int j = 0; j < v.size(); j++) {
                Object element = v.elementAt(j);
                if (nempty) {
                    sbuf.append(",");
                }
                sbuf.append(element.toString());
                nempty = true;
            }
        }
        sbuf.append("]");

        return sbuf.toString();
    }

    public ElementSet(int i) {
        initialCapacity = i;
    }

    public PGElement getElement(int type, int index) {
        Vector v = byType[type];
        // An index past the bucket's end, or a bucket never created, gives null; a negative index
        // reaches elementAt, which throws.
        if (v != null && index < v.size()) {
            return (PGElement) v.elementAt(index);
        } else {
            return null;
        }
    }

    public PGPoint getPoint(int index) {
        return (PGPoint) getElement(0, index);
    }

    public PGConic getConic(int index) {
        return (PGConic) getElement(5, index);
    }

    public PGLine getLine(int index) {
        return (PGLine) getElement(1, index);
    }

    public SegmentElement getMeasure(int index) {
        // Only SegmentElement lines are counted, so index selects among segments; e.g. lines [L,
        // S1, L, S2] with index 1 return S2.
        int count = -1;
        for (int i = 0; i < countLines(); i++) {
            if (getLine(i) instanceof SegmentElement) {
                count++;
                if (count == index) {
                    return (SegmentElement) getLine(i);
                }
            }
        }
        return null;
    }

    public NumberElement getFigure(int index) {
        return (NumberElement) getElement(3, index);
    }

    public TracedLocus getCircle(int index) {
        return (TracedLocus) getElement(2, index);
    }

    public PolygonElement getArc(int index) {
        return (PolygonElement) getElement(4, index);
    }

    public TextElementBase getText(int index) {
        return (TextElementBase) getElement(7, index);
    }

    public BasisPG getRect(int index) {
        return (BasisPG) getElement(9, index);
    }

    public PGElement getOther(int index) {
        return getElement(11, index);
    }

    public NoteElement getNote(int index) {
        return (NoteElement) getElement(8, index);
    }

    public PGTG getTangent(int index) {
        return (PGTG) getElement(10, index);
    }

    public void clear() {
        // The buckets are emptied but stay allocated, so counts read 0 and later inserts reuse
        // them.
        for (int i = 0; i < byType.length; i++) {
            Vector v = byType[i];
            if (v != null) {
                v.removeAllElements();
            }
        }
    }

    public void add(PGElement pgelement) {
        // The first matching test wins, so an element that matches several kinds goes to the
        // earliest one listed; e.g. anything that is a PGPoint is filed as a point.
        if (pgelement instanceof PGPoint) {
            insert(0, pgelement);
        } else if (pgelement instanceof PGLine) {
            insert(1, pgelement);
        } else if (pgelement instanceof PGConic) {
            insert(5, pgelement);
        } else if (pgelement instanceof TracedLocus) {
            insert(2, pgelement);
        } else if (pgelement instanceof PolygonElement) {
            insert(4, pgelement);
        } else if (pgelement instanceof NumberElement) {
            insert(3, pgelement);
        } else if (pgelement instanceof BasisPG) {
            insert(9, pgelement);
        } else if (pgelement instanceof NoteElement) {
            insert(8, pgelement);
        } else if (pgelement instanceof PGTG) {
            insert(10, pgelement);
        } else if (pgelement instanceof TextElementBase) {
            insert(7, pgelement);
        } else {
            insert(11, pgelement);
        }
    }

    private void insert(int i, PGElement pgelement) {
        // Buckets are created lazily here, which is why byType slots can be null.
        if (byType[i] == null) {
            byType[i] = new Vector(initialCapacity);
        }
        byType[i].addElement(pgelement);
    }

    public void remove(PGElement pgelement) {
        for (int i = 0; i < byType.length; i++) {
            Vector v = byType[i];
            if (v != null) {
                // The scan stops after the first bucket that held the element, and removeElement
                // drops only the first occurrence, so an element added twice needs two removes.
                if (v.removeElement(pgelement)) {
                    break;
                }
            }
        }
    }

    public String toTupleString() {
        StringBuffer sbuf = new StringBuffer(30);
        // Here the flag means nothing has been written yet, the reverse of toString's flag;
        // elements are appended through their string form, giving e.g. (A,B,a).
        boolean nempty = true;
        sbuf.append("(");
        for (int i = 0; i < 12; i++) {
            Vector v = byType[i];
            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    if (nempty) {
                        nempty = false;
                    } else {
                        sbuf.append(",");
                    }

                    sbuf.append(v.elementAt(j));
                }
            }
        }

        sbuf.append(")");
        return sbuf.toString();
    }

    public PGElement[] toArray() {
        // The array is sized by countAll, so the fill below ends exactly at the array's end.
        PGElement apgelement[] = new PGElement[countAll()];
        int i = 0;

        for (int j = 0; j < byType.length; j++) {
            Vector v = byType[j];
            if (v != null) {
                for (int k = 0; k < v.size(); k++) {
                    apgelement[i++] = (PGElement) v.elementAt(k);
                }

            }
        }

        return apgelement;
    }

    public NumberElement getSoleCenter() {
        // Only a set with exactly one text yields that text's findLabel result; zero or several
        // texts give null.
        if (countTexts() == 1) {
            return getText(0).findLabel();
        } else {
            return null;
        }

    }

    private int countOf(int type) {
        Vector v = byType[type];
        return v == null ? 0 : v.size();
    }

    public int countPoints() {
        return countOf(0);
    }

    public int countLines() {
        return countOf(1);
    }

    public int countMeasures() {
        // This is a linear scan over the lines bucket; lines of any other class are not counted.
        int c = 0;
        for (int i = 0; i < countLines(); i++) {
            if (getLine(i) instanceof SegmentElement) {
                c++;
            }
        }

        return c;
    }

    public int countConics() {
        return countOf(5);
    }

    public int countCurves() {
        return countOf(2);
    }

    public int countArcs() {
        return countOf(4);
    }

    public int countFigures() {
        return countOf(3);
    }

    public int countRects() {
        return countOf(9);
    }

    public int countNotes() {
        return countOf(8);
    }

    public int countTangents() {
        return countOf(10);
    }

    public int countTexts() {
        return countOf(7);
    }

    public int countOthers() {
        return countOf(11);
    }

    public int countAll() {
        int c = 0;
        for (int i = 0; i < byType.length; i++) {
            c += countOf(i);
        }

        return c;
    }

    public boolean contains(PGElement pgelement) {
        // Vector.contains compares with equals, not identity.
        for (int i = 0; i < byType.length; i++) {
            if (byType[i] == null) {
                continue;
            }
            Vector v = byType[i];
            if (v.contains(pgelement)) {
                return true;
            }
        }
        return false;
    }

    public PGElement getByIndex(int index) {
        // Each bucket's size is subtracted until the index falls inside one; e.g. with 2 points
        // and 3 lines, index 3 becomes 1 in the lines bucket and returns the second line. An index
        // at or past countAll gives null.
        for (int i = 0; i < byType.length; i++) {
            if (byType[i] == null) {
                continue;
            }
            Vector v = byType[i];
            if (index < v.size()) {
                return (PGElement) v.elementAt(index);
            }
            index -= v.size();
        }

        return null;
    }

    public ElementSet copy() {
        ElementSet elementset = new ElementSet(initialCapacity);
        for (int i = 0; i < byType.length; i++) {
            if (byType[i] == null) {
                continue;
            }
            Vector v = byType[i];
            if (!v.isEmpty()) {
                // Vector.clone copies the list but not the elements, so both sets share the same
                // element objects; empty buckets stay null in the copy.
                elementset.byType[i] = (Vector) v.clone();
            }
        }

        return elementset;
    }

    public PGElement last() {
        // The scan runs from the highest kind down, so the result is the last element of the
        // highest non-empty bucket, not the one added most recently; e.g. a point added after a
        // line is not returned while the lines bucket is non-empty.
        for (int i = byType.length - 1; i >= 0; i--) {
            if (byType[i] == null || byType[i].isEmpty()) {
                continue;
            }
            Vector v = byType[i];
            return (PGElement) v.lastElement();
        }
        return null;
    }

    public PGElement first() {
        // This returns the first element of the lowest non-empty bucket, so any point wins over
        // every other kind.
        return getByIndex(0);
    }

    // ---- the names the defining tools read the set with (the picked or the selected elements)

    public int pointCount() {
        return countPoints();
    }

    public PGPoint point(int index) {
        return getPoint(index);
    }

    public int lineCount() {
        return countLines();
    }

    public PGLine line(int index) {
        return getLine(index);
    }

    public int conicCount() {
        return countConics();
    }

    public PGConic conic(int index) {
        return getConic(index);
    }

    public int otherCount() {
        return countOthers();
    }

    public PGElement other(int index) {
        return getOther(index);
    }

    /** The number of all elements (countAll). */
    public int size() {
        return countAll();
    }

    public int elementCount() {
        return countAll();
    }

    public int itemCount() {
        return countAll();
    }

    /** An element by its flat index over all kinds (getByIndex). */
    public PGElement get(int index) {
        return getByIndex(index);
    }

    public PGElement element(int index) {
        return getByIndex(index);
    }

    public PGElement item(int index) {
        return getByIndex(index);
    }

    public PGElement firstElement() {
        return first();
    }

    /** The element picked first: a point before a line, a line before a conic (first). */
    public PGElement getPickedElement() {
        return first();
    }

    public PGElement getLast() {
        return last();
    }

    public void reset() {
        clear();
    }

    public int getSelectedPointCount() {
        return countPoints();
    }

    public PGPoint getSelected(int index) {
        return getPoint(index);
    }

    /** The first number element of the set, or null. */
    public NumberElement getNumber() {
        return getFigure(0);
    }

    /** The transformations (and transformation groups) of the set: countTangents. */
    public int countTransforms() {
        // Reads bucket 10, which add fills with PGTG elements.
        return countTangents();
    }

    public PGTG getTransform(int index) {
        return getTangent(index);
    }

}
