package app.ui;

/**
 * A node belonging to a circuit element, at an offset from it. A pin driven by another pin takes
 * that pin as its parent and reads its signal there; a pin always ends a path of wires.
 */
public class HandleBase extends WireNode {

    /** The pin this one is driven by, or null. */
    public PointHandle parent = null;

    public void setParent(PointHandle p) {
        parent = p;
    }

    /** The same as setPosition: the offset from the element. */
    public void setOffset(int x, int y) {
        setPosition(x, y);
    }

    public boolean isGround() {
        return true;
    }
}
