package app.ui;

import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The state of a construction while a free element is moved step by step. Algorithms register
 * the objects that make up their state (add); reset keeps the live state as the state to go back
 * to, advance goes back to it. Elements with more state than their coordinates write it here and
 * read it back in the same order.
 */
public class StateStream extends TieredList {

    private FocusHolder focus;
    private Vector written = new Vector();

    public StateStream() {
        super(1);
    }

    /**
     * The holder of the element whose moves this stream follows.
     */
    public void attach(FocusHolder focus) {
        this.focus = focus;
    }

    /**
     * Keeps the live state in the given layer.
     */
    public void reset(int level) {
        propagate(level);
    }

    /**
     * Continues from the state kept in the given layer.
     */
    public void advance(int level) {
        copyLayer(level, 1);
    }

    public void write(Vec v) {
        written.addElement(new Vec(v));
    }

    public void write(Matrix m) {
        written.addElement(new Matrix().assign(m));
    }

    /**
     * Reads what was written first and not read yet.
     */
    public void read(Vec v) {
        v.assign((Vec) written.remove(0));
    }

    public void read(Matrix m) {
        m.assign((Matrix) written.remove(0));
    }
}
