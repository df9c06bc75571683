/*
 * Wraps one geometric element for scripts, pairing it with the dispatcher whose view is refreshed
 * after changes. Style changes go through the element's appearance and are followed by algorithm
 * update and refresh calls. Positions are read from the element's x and y attribute values and
 * written by moving the element. Two wrappers count as equal when their elements have the same
 * string form.
 */
package de.telnetec.api;

import app.ui.StyleProperties;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

public class CindyObject {

    private PGElement element;
    private Dispatcher dispatcher;
    /**
     * Last indexed color code seen by setColor; 0 until then.
     */
    private int oldColorIndex;


    public CindyObject(Dispatcher d, PGElement e) {
        // A null dispatcher is refused at once; the element is taken as given.
        if (d==null) throw new NullPointerException("I need a dispatcher!");
        dispatcher = d;
        element = e;   
    }



    /**
     * Each of the times rounds shows the highlight for millis/2/times and the old look for as
     * long, so the whole run lasts about millis: 1000 ms and 5 times give ten 100 ms pauses.
     * Points double their size and lines grow by one pixel, and interrupts are swallowed. With
     * times 0, only the final restore runs.
     */
    public void flash(Color c, long millis, int times) {
        StyleProperties a = element.appearance;
        int oldColor = a.getColorCode();
        Color oldLine = a.getStrokeColor();
        int oldPointSize = a.getPointSize();
        int oldLineSize = a.getLineSize();

        for (int i=0; i<times; i++) {
            a.setStrokeColor(c);
            if (element instanceof PGPoint) a.setPointSize(oldPointSize*2);
            a.setLineSize(oldLineSize+1);
            element.algorithm.update();
            Dispatcher.viewRefresher.refresh(dispatcher);
            try {Thread.sleep(millis/2/times); } catch (InterruptedException e) {}
            element.algorithm.update();
            a.setStrokeColor(oldLine);
            a.setColorCode(oldColor);
            if (element instanceof PGPoint) a.setPointSize(oldPointSize);
            a.setLineSize(oldLineSize);
            Dispatcher.viewRefresher.refresh(dispatcher);
            try {Thread.sleep(millis/2/times); } catch (InterruptedException e) {}
        }
        a.setColorCode(oldColor);
        a.setPointSize(oldPointSize);
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public Color getColor() {
        return element.appearance.getStrokeColor();
    }

    /**
     * Remembers the current color code unless it is -1, so resetColorToIndexed can go back to it
     * after a direct color is set.
     */
    public void setColor(Color c) {
        int oc = element.appearance.getColorCode();
        if (oc != -1) {
            System.out.println("color = " + oc);
            oldColorIndex = oc;
        }
        element.appearance.setStrokeColor(c);
        element.algorithm.update();
        element.algorithm.refresh();
    }
    public void resetColorToIndexed() {
        System.out.println("oldIndexColor = " + oldColorIndex);
        element.appearance.setColorCode(oldColorIndex);
        element.algorithm.update();
        element.algorithm.refresh();
    }

    public void setLineSize(int pix) {
        element.appearance.setLineSize(pix);
        element.algorithm.update();
        element.algorithm.update();
        element.algorithm.refresh();
    }
 public void setPointSize(int pix) {
        element.appearance.setPointSize(pix);
        element.algorithm.update();
        element.algorithm.update();
        element.algorithm.refresh();
    }

    public int getLineSize() {
        return element.appearance.getLineSize();
    }

    /**
     * Non-point elements give (0, 0), as do far points.
     */
    public Point getPointPosition() {
        if (element instanceof PGPoint) {
            return toPoint(((PGPoint)element).coords);
        }
        return new Point(0,0);
    }

    /**
     * The place of homogeneous coordinates, rounded to whole units; (0, 0) for a far point.
     */
    private static Point toPoint(Vec v) {
        if (v.real3 == 0.0 && v.imag3 == 0.0) return new Point(0,0);
        // Divides by the third coordinate and rounds, e.g. (6, 4, 2) gives (3, 2).
        Vec p = new Vec().assign(v).dehomogenize();
        return new Point((int) Math.round(p.real1), (int) Math.round(p.real2));
    }

    public void setAttributeLabel(String s) {
        element.setCustomLabel(s);
    }

    /**
     * Compares the elements' string forms, and hashCode hashes the same string, so the two stay
     * consistent.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CindyObject)) return false;
        return this.element.toString().equals(((CindyObject)o).element.toString());
    }

    public int hashCode() {
        return element.toString().hashCode();
    }

    public boolean isPoint() {
        return element instanceof PGPoint;
    }

    public String getLabel() {
        return element.getLabel();
    }

    public boolean getPinning() {
        return element.appearance.getPinned();
    }

    public void setPinning(boolean value) {
        element.appearance.setPinned(value);
    }

    public void setUserAttribute(String key, String value) {
       element.setUserAttribute(key,value);
    }

    public String getUserAttribute(String key) {
       return element.getUserAttribute(key);
    }

    public PGElement getElement() {
        return element;
    }

    /**
     * Lists the element, its algorithm and each user attribute as key -> value.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("CindyObject [");
        buf.append(element.toString()).append(',');
        buf.append(element.algorithm.toString());
        Iterator i = element.attributeKeys();
        while (i.hasNext()) {
           String k = (String)i.next();
           buf.append(',');
           buf.append(k).append(" -> ").append(getUserAttribute(k));
        }
        buf.append(']');
        return buf.toString();
    }

    public void setXY(double x, double y) {
        // The y value is negated, matching CindyLink's Hom methods.
        dispatcher.kernel.moveLater(element, new Vec(x,-y,1));
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public double getX() {
        // An attribute code of 0 means the element has no x value, which gives NaN; otherwise the
        // value string is parsed as a double.
        int xc = element.getAttributeCode("x");
        if (xc==0) return Double.NaN;
        return Double.parseDouble(element.getValueString(xc));
    }

    /**
     * Keeps the other coordinate by reading it first; a NaN from getY is passed on as it is.
     */
    public void setX(double x) {
        setXY(x, getY());
    }

    public void setY(double y) {
        setXY(getX(), y);
    }
    public double getY() {
        int xc = element.getAttributeCode("y");
        if (xc==0) return Double.NaN;
        return Double.parseDouble(element.getValueString(xc));
    }
}
