package app.ui;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * strokes holds Vectors of Vector2D, and new points go to the last one. Every stroke change
 * clears pending so listeners get attached again.
 */
public class Scribble {
  
  public Vector strokes=new Vector();
  
  private static Random random=new Random();
  
  public boolean geometricScribble=false;
  
  public FlatElement startObject, endObject;
  
  public void newStroke() {
    Vector stroke=new Vector();
    strokes.addElement(stroke);
    pending.clear();
  }
  
  /**
   * newStroke must have run first; lastElement on an empty Vector throws.
   */
  public void addPoint(Vector2D pt) {
    Vector stroke=(Vector)strokes.lastElement();
    stroke.addElement(pt);
    pending.clear();
  }
  
  /**
   * Begins a new stroke, as newStroke does (files write one newStroke per stroke).
   */
  public void startStroke() {
    newStroke();
  }

  /** Points on a circle drawn by setCircle. */
  public static final int CIRCLE_STEPS = 36;

  /**
   * Replaces the points of the last stroke by a closed circle about (cx, cy) with radius r, in the
   * same units as the points: the recognised shape takes the place of the hand-drawn one.
   */
  public void setCircle(double cx, double cy, double r) {
    if (strokes.isEmpty())
      newStroke();
    Vector stroke=(Vector)strokes.lastElement();
    stroke.removeAllElements();
    for (int i=0;i<=CIRCLE_STEPS;i++) {
      double a=2*Math.PI*i/CIRCLE_STEPS;
      stroke.addElement(new Vector2D(cx+r*Math.cos(a),cy+r*Math.sin(a)));
    }
    pending.clear();
  }

  private HashSet pending=new HashSet();
  
  /**
   * Each element is given a listener once until pending is cleared.
   */
  public void attach(Selectable element) {
    if (!pending.contains(element)) {
      SynchronizedList l=new SynchronizedList();
      l.setCount(element.getCount());
      l.source=this;
      l.target=element;
      element.setListener(l);
      pending.add(element);
    }
  }
  
  /**
   * Turns each point of the last stroke into (distance / r, angle) about (x, y). The angle is
   * atan2(dx, dy), measured from the y axis: a point r straight up from the centre becomes (1, 0).
   */
  public void moveLastStroke(double x, double y, double r) {
    pending.clear();
    Vector stroke=(Vector)strokes.lastElement();
    for (int i=0;i<stroke.size();i++) {
      Vector2D p=(Vector2D)stroke.elementAt(i);
      double dx=-(x-p.getXCoord()), dy=-(y-p.getYCoord());
      p.setCoords(Math.sqrt(dx*dx+dy*dy)/r,Math.atan2(dx,dy));
    }
  }
  
  public void writeScribble(PrintWriter out, PGElement scr) {
    out.println("  "+scr+".setScribble();");
    for (int i=0;i<strokes.size();i++) {
      out.println("   "+scr+".newStroke();");
      Vector stroke=(Vector)strokes.elementAt(i);
      for (int j=0;j<stroke.size();j++) {
        Vector2D p=(Vector2D)stroke.elementAt(j);
        // Coordinates are written as float, so they lose precision on reload.
        out.println("    "+scr+
                ".addScribblePoint("+
               ((float)p.getXCoord()) +","+
               ((float)p.getYCoord())+");");
      }
      // The geometricScribble line is written after every stroke, not once.
      if(geometricScribble) out.println("   "+scr+".geometricScribble();");
    }
  }
  
  public static Scribble randomScribble(double r) {
    Scribble s=new Scribble();
    // Adds 5 to 9 points after the origin. Each coordinate lies in -5.00 to 4.99 before division
    // by r.
    int len=random.nextInt(5)+5;
    s.newStroke();
    s.addPoint(new Vector2D(0.0,0.0));
    for (int i=0;i<len;i++) {
      Vector2D p=new Vector2D((random.nextInt(1000)/100.0-5),(random.nextInt(1000)/100.0-5)).divide(r);
      s.addPoint(p);
    }
    return s;
  }
  
  public double getSize() {
    // Integer bounds serve as start values. With no points the result is a large negative number.
    // Returns the smaller of width and height.
    double minx=Integer.MAX_VALUE,maxx=Integer.MIN_VALUE;
    double miny=Integer.MAX_VALUE,maxy=Integer.MIN_VALUE;
    for (Iterator it=strokes.iterator();it.hasNext();) {
      Vector vec=(Vector)it.next();
      for (Iterator it2=vec.iterator();it2.hasNext();) {
        Vector2D next=(Vector2D)it2.next();
        minx=Math.min(next.getXCoord(),minx);
        miny=Math.min(next.getYCoord(),miny);
        maxx=Math.max(next.getXCoord(),maxx);
        maxy=Math.max(next.getYCoord(),maxy);
      }
    }
    return Math.min(maxx-minx,maxy-miny);
  }

}
