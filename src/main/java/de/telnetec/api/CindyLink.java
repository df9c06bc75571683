/*
 * Gives scripts one object for drawing into the dispatcher's draw buffer, creating points,
 * segments and bouncing segments, setting colors and reading mouse state. Methods ending in Hom
 * take x and y with the y axis flipped against the internal one. They build homogeneous vectors
 * (x, -y, 1), and getMouseYHom negates the y it reads back. Label lookups go through the Main
 * instance found for the dispatcher's kernel id at construction.
 */
package de.telnetec.api;

import app.geometry.CPoint;
import app.ui.DrawContext;
import app.ui.FileOps;
import app.ui.PolygonElement;
import app.ui.SegmentElement;
import app.ui.StyleProperties;
import app.ui.ElementFilter;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Point;
import java.util.ArrayList;

public class CindyLink {

    private Dispatcher dispatcher;
     private Main api;
    
    public CindyLink(Dispatcher disp) {
        dispatcher = disp;
        api = Main.getApi(disp.kernelID);
    }

    public void drawSegment(CindyObject a, CindyObject b) {
        // Both objects must wrap points, since their elements are cast to PGPoint.
        dispatcher.drawBuffer.drawSegment(new CPoint((PGPoint)a.getElement()), new CPoint((PGPoint)b.getElement()));
    }

    public void drawString(double x, double y, String s) {
        dispatcher.drawBuffer.addText(x, y, s);
    }

    public void drawLine(double x1, double y1, double x2, double y2) {
        dispatcher.drawBuffer.drawLine(x1, y1, x2, y2);
    }

    /**
     * Drawn as an arrow entry with the flag false; e.g. (1, 2) to (3, 4) becomes (1, -2, 1) to (3,
     * -4, 1).
     */
    public void drawSegmentHom(double x1, double y1, double x2, double y2) {
        Vec a = new Vec(x1, -y1, 1);
        Vec b = new Vec(x2, -y2, 1);
        dispatcher.drawBuffer.addArrow(a, b, false);
    }

    public void drawPoint(Vec p) {
        dispatcher.drawBuffer.drawPoint(p);
    }

    public void drawPointHom(double x, double y) {
        dispatcher.drawBuffer.drawPoint(new Vec(x,-y,1));
    }

   public void drawPointXY(double x, double y) {
      dispatcher.drawBuffer.addPoint(x, y);
   }

    /**
     * Builds a FreePoint at (x, -y, 1) and runs its setup calls in this order before taking its
     * first output. That output gets the default style and is registered with the dispatcher, and
     * the wrapper holds the element that addElement returns.
     */
    public CindyObject createPointNoLabel(double x, double y) {
        Vec a = new Vec(x, -y, 1);
        FreePoint e = new FreePoint();

        e.createOutputs();
        e.setGeometry(dispatcher.kernel.getGeometry());
        e.bindElement(e.getOutput()[0], a);
        e.refresh();
        e.compute();
        e.updateOutputs();
        e.finish();
        e.end();
        PGElement b = e.getOutput()[0];
        b.appearance = StyleProperties.DEFAULT;
        b = dispatcher.addElement(b);
        return new CindyObject(dispatcher, b);
    }

    public CindyObject createSegmentNoLabel(CindyObject a, CindyObject b) {
        // The segment's label is switched off both through the field and through the setter.
        PGElement e = dispatcher.createOutput(new Segment(), new PGElement[] {a.getElement(), b.getElement()}, true);
        e.appearance.labeled = false;
        e.appearance.setLabeled(false);
        return new CindyObject(dispatcher, e);
    }

   /**
    * Creates a segment as createSegmentNoLabel does and attaches a Bouncer that knows the segment,
    * both end points and the simulation world. The Bouncer is then registered with the simulation,
    * with 4 as the second argument.
    */
   public CindyObject createBouncer(CindyObject a, CindyObject b) {
      PGElement e = dispatcher.createOutput(new Segment(), new PGElement[] {a.getElement(), b.getElement()}, true);
      Bouncer bnc = new Bouncer();
      bnc.setDispatcher ( dispatcher );
      e.setBehavior(bnc);
      bnc.segment = (SegmentElement)e;
      bnc.start = (PGPoint)a.getElement();
      bnc.end = (PGPoint)b.getElement();
      bnc.world = dispatcher.simulation.world;
      dispatcher.simulation.addAnimation(bnc, 4);
      e.appearance.labeled = false;
      e.appearance.setLabeled(false);
      return new CindyObject(dispatcher, e);
   }

    public void sleep(double seconds) {
        // The sleeping flag is set and the view refreshed before the thread blocks, so the latest
        // drawing shows during the pause.
        dispatcher.sleeping = true;
        Dispatcher.viewRefresher.refresh(dispatcher);
        try {
            // Seconds become whole milliseconds; 0.0015 s sleeps 1 ms. An interrupt prints a
            // trace and restores the thread's interrupt status.
            Thread.sleep((long)(seconds*1000));
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Line and text colors both set the stroke color; point and fill colors both set the fill
     * color.
     */
    public void setLineColor(double r, double g, double b) {
        dispatcher.drawBuffer.setStrokeColor(r,g,b);
    }

    public void setPointColor(double r, double g, double b) {
        dispatcher.drawBuffer.setFillColor(r,g,b);
    }

    public void setFillColor(double r, double g, double b) {
        dispatcher.drawBuffer.setFillColor(r,g,b);
    }

    public void setTextColor(double r, double g, double b) {
        dispatcher.drawBuffer.setStrokeColor(r,g,b);
    }

    public void setOrigin(CindyObject a) {
        dispatcher.drawBuffer.setPosition(((PGPoint)a.getElement()).coords);
    }

    /**
     * Moves the draw buffer's position to (x, -y, 1), whereas setOrigin uses a point's coordinates
     * as they are.
     */
    public void setOriginHom(double x, double y) {
        Vec o = new Vec(x, -y, 1);
        dispatcher.drawBuffer.setPosition(o);
    }

    /**
     * Takes a width and height but passes the opposite corner, e.g. (1, 2, 3, 4) gives corners (1,
     * 2) and (4, 6); fillRect passes width and height on unchanged.
     */
    public void drawRect(double x, double y, double width, double height) {
        dispatcher.drawBuffer.addRectangle(x, y, x + width, y + height);
    }

    public void fillRect(double x, double y, double width, double height) {
        dispatcher.drawBuffer.fillRect(x, y, width, height);
    }

    public void drawText(String s, double x, double y) {
        // Coordinates are cut to whole numbers, so 2.9 becomes 2.
        dispatcher.drawBuffer.addLabel(s, (int)x, (int)y, 1);
    }


    public void err(Object a) {
        System.err.println(a);
    }


    public int getMouseX() {
        return dispatcher.drawBuffer.getMousePoint().x;
    }

    public int getMouseY() {
        return dispatcher.drawBuffer.getMousePoint().y;
    }

    public String chooseFile(String desc) {
        // Returns the absolute path of the file picked in the load dialog.
        return FileOps.showLoadDialog(desc).getAbsolutePath();
    }

    public boolean inMouseDown() {
        // The three mouse tests compare the current event type with fixed strings, so at most one
        // of them is true at a time.
        return dispatcher.getEventType().equals("Mouse down");
    }

    public boolean inMouseUp() {
        return dispatcher.getEventType().equals("Mouse up");
    }

    public boolean inMouseDrag() {
        return dispatcher.getEventType().equals("Mouse drag");
    }

    public double getMouseXHom() {
        return dispatcher.getMouseXHom();
    }

    public double getMouseYHom() {
        return -dispatcher.getMouseYHom();
    }

    /**
     * Converts the point to screen pixels and counts the polygons hit there; other element types
     * are filtered out.
     */
    public int polygonsAtXYHom(double x, double y) {
        DrawContext d = dispatcher.getPort();
        Point p_ = new Point();
        d.transform.toPoint(new Vec(x, -y, 1), p_);

        ArrayList polys = new ArrayList();
        d.collectHits(polys, new ElementFilter() {
            public boolean acceptElement(PGElement e) {
                return e instanceof PolygonElement;
            }
        }, p_.x, p_.y);
        return polys.size();
    }

   /**
    * Returns null when no element has that name.
    */
   public CindyObject getElementByLabel(String name) {
      PGElement e = api.getElementForName ( name );
      if (e!=null) return new CindyObject(dispatcher, e);
      else return null;
   }
}
