package app.ui;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * The elements of a construction in the order they were added, so every element comes after the
 * elements it is built from.
 */
public class PGElementList extends Vector<PGElement> {

    /**
     * Clears the flags that mark elements as part of a selection being written or moved.
     */
    public void unselectAll() {
        for (int i = 0; i < size(); i++) {
            PGElement element = elementAt(i);
            element.setPrepared(false);
            element.setPersistent(false);
        }
    }

    /**
     * The persistent elements, in construction order.
     */
    public Vector getMarked() {
        Vector marked = new Vector();
        for (int i = 0; i < size(); i++) {
            PGElement element = elementAt(i);
            if (element.isPersistent()) {
                marked.addElement(element);
            }
        }
        return marked;
    }
}
