/*
 * Keeps a list of drawing views and a list of shared drawables, and fans each operation out to
 * every view in insertion order. Drawables registered through addListener are installed on every
 * current view and on each view added later. Cursors and titles are set on the views or their
 * frames. Printing maps each page index to the view at that index.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class manages the connection to the windows that display a
 * part of the construction. It allows broadcasting of relevant events
 * to all the connected views
 */
public class ViewSet implements Printable {

    /**
     * Holds DrawContext objects; setCursorFor also casts them to Component, so views must be both.
     */
    private Vector views=new Vector();
    /**
     * Drawables installed on every view; addListener keeps duplicates out.
     */
    private ArrayList listeners=new ArrayList(10);

    public double printScale=0.39370078740157477;
    
    public int size() {
	return views.size();
    }

    public DrawContext getView(int no) {
	return (DrawContext)views.elementAt(no); 
    }

    /**
     * A newly added view receives all drawables registered so far, so registration order against
     * views does not matter.
     */
    public void addView(DrawContext port) {
	views.addElement(port);
	for (int k=0;k<listeners.size();k++)
	    port.addDrawable((Drawable2)listeners.get(k));
    }

    /**
     * The view's resources are disposed before the shared drawables are detached from it.
     */
    public void removeView(DrawContext port) {
	views.removeElement(port);
	port.disposeResources();
	for (int k=0;k<listeners.size();k++)
	    port.removeDrawable((Drawable2)listeners.get(k));
    }

    /**
     * A null class applies the cursor kind to every view; otherwise only views that are instances
     * of the class change.
     */
    public void setCursorFor(int kind, Class clz) {
	for (int k=0; k<views.size(); k++) {
	    Component c=(Component)views.elementAt(k);
	    if (clz==null || clz.isInstance(c)) {
		c.setCursor(Cursor.getPredefinedCursor(kind));
	    } 
	}
    }

    private void applyCursor(Cursor cursor) {
	for (int k=0; k<views.size(); k++) {
	    Window window=getView(k).getFrame();
	    if (window!=null) {
		window.setCursor(cursor);
		// Syncing the toolkit pushes the cursor change out at once rather than waiting for later
		// painting.
		window.getToolkit().sync();
	    }
	}
    }
    public void setWaitCursor() {
	applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
	applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Each view discards its old state for the element before updating, so no view keeps a stale
     * drawable.
     */
    public void updateElement(PGElement e, Dispatcher p) {
	for (int k=0; k<views.size(); k++) {
		DrawContext port=getView(k);
		port.discardElement(e);
		port.updateElement(e,p);
	}
    }

    public void repaintElement(PGElement e) {
	for (int k=0; k<views.size(); k++) 
	    getView(k).repaintElement(e);
    }

    /** Every view recomputes its drawables (refreshAll). */
    public void refreshPorts() {
	refreshAll();
    }

    /** Every view recomputes its drawables (refreshAll). */
    public void refresh() {
	refreshAll();
    }

    public void refreshAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).refreshView();
    }

    public void resetAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).reset();
    }

    public void clearAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).clearAll();
    }   

    public void hideAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).hide();
    }

    /**
     * Takes the element out of every view: its drawable and its port button go (the element has
     * left the construction).
     */
    public void remove(PGElement e) {
	for (int k=0; k<views.size(); k++) 
	    getView(k).discardElement(e);
	// Both removal paths clear the element's fixed flag after every view has dropped it.
	e.fixed=false;
    }

    public void removeElement(PGElement e) {
	for (int k=0; k<views.size(); k++) 
	    getView(k).removeElement(e);
		
	e.fixed=false;
    }

    public void flushAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).drawBuffer.flush();
    }

    public void layoutAll() {
	for (int k=0; k<views.size(); k++) 
	    getView(k).layout();
    }

    public void finishAll() {
	for (int k=0; k<views.size(); k++) {
	    DrawContext port=getView(k);
	    if (port instanceof EuclideanPort)
		((EuclideanPort)port).updateBounds();
	}
    }

    public void attachDispatcher(Dispatcher p) {
	for (int k=0; k<views.size(); k++) {
	    getView(k).reset();
	    getView(k).setDispatcher(p);
	}
    }

    public void setTitle(String title) {
	for (int k=0; k<views.size(); k++) {
	    DrawContext view=(DrawContext)views.elementAt(k);
	    Frame frame=view.getFrame();
	    if (frame!=null) frame.setTitle(view.titleFor(title));
	}
    }

    /**
     * A drawable already present is ignored entirely, so it is never installed twice on a view.
     */
    public void addListener(Drawable2 p2) {
	if (listeners.contains(p2)) return;
	listeners.add(p2);
	for (int k=0;k<views.size();k++)
	    getView(k).addDrawable(p2);
    }

    public void removeListener(Drawable2 p2) {
	listeners.remove(p2);
	for (int k=0;k<views.size();k++)
	    getView(k).removeDrawable(p2);
    }

    /**
     * Page k prints view k at printScale; a page index at or beyond the view count ends the job.
     */
    public int print(Graphics g, 
		     PageFormat pf, 
		     int page) {
	if (page>=views.size())
	    return Printable.NO_SUCH_PAGE;
	
	((DrawContext)views.get(page)).printPage(g,pf,printScale);

	return Printable.PAGE_EXISTS;
    }

    public void clearViews() {
	// removeView changes views, so looping over a copy is needed; looping over views itself would
	// skip every other view.
	Vector delete=(Vector)views.clone();
	for (int k=0; k<delete.size(); k++)
	    removeView((DrawContext)delete.elementAt(k));
    }

}
