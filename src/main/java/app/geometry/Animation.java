package app.geometry;

import app.ui.Selectable;

import java.awt.Graphics;

/**
 * Defaults do nothing, and the press and hover hooks report false.
 */
public class Animation {
    
    public int order=0;
    
    public Selectable owner;
    
    public void paint(Graphics gr) {
    }    
    
    public int getOrder() {
        return order;
    }
    
    public void setOwner(Selectable o) {
        owner=o;
    }

    public void setLabel(Selectable o) {
        setOwner(o);
    }

    /**
     * Follows the owner after it moved; nothing to follow by default.
     */
    public void update() {
    }

    /**
     * Whether the drawing covers the screen point (x, y); by default it covers nothing.
     */
    public boolean contains(int x, int y) {
        return false;
    }

    public void setOrder(int x) {
        order=x;
    }

    public boolean onPress(int x,int y) {
        return false;
    }

    public boolean onHover(int x,int y) {
        return false;
    }

    public void clear() {};
}
