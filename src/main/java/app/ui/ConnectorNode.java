package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A point where wires of the circuit board end: a free junction or the pin of an element. The
 * signal of a junction comes from the pin it is wired to, its handle. While the board connects
 * its wires the state counts the wire ends at the node, so a node where other than two wires meet
 * ends a path of wires.
 */
public class ConnectorNode {

    /** The position; for a pin, the offset from its element. */
    public int x = 0;
    public int y = 0;

    /** The number of wire ends at the node, as the board last counted them. */
    public int state = 0;

    public int pointSize = 3;

    public int id = 0;

    public boolean selected = false;

    /** The pin whose signal the node carries, or null. */
    public PointHandle handle = null;

    /** The nodes connected through this one. */
    public Vector dependents = new Vector();

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRawX() {
        return x;
    }

    public int getRawY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    public PointHandle getHandle() {
        return handle;
    }

    public void setHandle(PointHandle h) {
        handle = h;
    }

    /** The same as getHandle. */
    public PointHandle getJunction() {
        return getHandle();
    }

    /** The same as setHandle. */
    public void setJunction(PointHandle h) {
        setHandle(h);
    }

    public void setState(int s) {
        state = s;
    }

    public void resetState() {
        setState(0);
    }

    /** Counts one more wire end at the node. */
    public void update() {
        state++;
    }

    public void clearDependents() {
        dependents.removeAllElements();
    }

    /** A path of wires ends at a node where other than two wires meet. */
    public boolean isGround() {
        return state != 2;
    }

    public int getPointSize() {
        return pointSize;
    }

    public void setPointSize(int size) {
        pointSize = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int i) {
        id = i;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    /** The node if the pixel is within 5 pixels of it, else null. */
    public Object hitTest(int px, int py) {
        int nx = getX(), ny = getY();
        if (px - 5 < nx && py - 5 < ny && nx < px + 5 && ny < py + 5)
            return this;
        return null;
    }

    /** The colour of the node's dot. */
    public Color getColor() {
        return Color.black;
    }

    public void draw(Graphics g) {
        int d = getPointSize();
        g.setColor(getColor());
        g.fillOval(getX() - d, getY() - d, 2 * d + 1, 2 * d + 1);
    }

    /** A selected node is ringed; a node where more than two wires meet gets a dot. */
    public void drawHighlight(Graphics g) {
        if (selected) {
            g.setColor(Color.white);
            int d = getPointSize() + 2;
            g.fillOval(getX() - d, getY() - d, 2 * d + 1, 2 * d + 1);
        }
        if (state > 2 || selected)
            draw(g);
    }

    public String toString() {
        return "(" + getX() + "," + getY() + ")";
    }
}
