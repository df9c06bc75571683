/*
 * Keeps one page panel per dispatcher in a static map, which getInstance fills on demand and
 * releaseInstance clears. Each panel holds an ordered list of docked pages, laid out in 38-pixel
 * slots down the right edge of the view. Dropping a page inserts it at the slot under the pointer
 * and invalidates the wrappers of the pages pushed down; removing a page invalidates that page and
 * those below it. The paint layer draws the slot grid only once pageDirty has been set.
 */
package app.ui;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Vector;

/**
 * The page panel, handling pages and the drawing of the panel on the right
 * 
 */
public class PageList extends PointerTool {
	private Vector pages=new Vector();
	private boolean pageDirty=false;
	/**
	 * Keyed by dispatcher; an entry stays until releaseInstance is called for that dispatcher.
	 */
	private static HashMap instances=new HashMap();
	public static PageList getInstance(Dispatcher dispatcher){
		PageList ret=(PageList) instances.get(dispatcher);
		if(ret==null){
			ret=new PageList();
			instances.put(dispatcher,ret);
		}
		return ret;
	}
	private PageList() {

	}

    public void clearPages(){
        pages=new Vector();
    }

	/**
	 * A drop is accepted only when x is at least width-66 and y lies between 0 and one slot past
	 * the last page. Example: with two pages, y=50 gives item (50-8)/38=1, between them. Any y
	 * from 0 to 7 gives item 0, because integer division truncates toward zero.
	 */
	public boolean dropPage(AbstractDockablePG page, DockableWrapper element,
			int x, int y, Vec end, Construction construction,
			DrawContext setup) {
		if (y < 0)
			return false;
		if (x < setup.getWidth()-50 - 16)
			return false;
		if (y >= (pages.size() + 1) * 38 + 8)
			return false;
		pageDirty=true;
		int item = (y - 8) / 38;
		pages.insertElementAt(page, item);
		for (int i = item + 1; i < pages.size(); i++)
			((AbstractDockablePG) pages.elementAt(i)).wrapper.invalidate();
		return true;
	}

	/** A page is docked by dropping it into a slot of the panel (dropPage). */
	public boolean handlePointer(AbstractDockablePG page, DockableWrapper element, int x, int y,
			Vec end, Construction construction, DrawContext setup) {
		return dropPage(page, element, x, y, end, construction, setup);
	}

	/** A docked page sits at its slot (positionPage). */
	public void release(DockableWrapper dw) {
		positionPage(dw);
	}

	public void positionPage(DockableWrapper dw) {
		// The slot's y is (index+1)*38+8, measured from the wrapper's element.
		dw.point.moveTo(dw.context.getWidth()-50-8, (pages.indexOf(((DrawableElement)dw).element) + 1) * 38 + 8);
	}

	public PaintLayer createLayer(final DrawContext scala) {
		return new PaintLayer() {
			public void draw(Graphics2D g, DrawContext phase) {
				// Nothing is drawn until a drop, a removal or a second addPage sets pageDirty; the
				// flag is never cleared here.
				if(!pageDirty) return;
				int start = 4;
				int ch = 38;
				int left = phase.getWidth()-50-8 - start;
				int right = phase.getWidth() - start;
				int top = start;
				// Draws size+1 horizontal lines, one per slot boundary, from x=width-62 to
				// x=width-4.
				int bottom = pages.size() * ch + start;
				g.setColor(Color.black);
				g.drawLine(left, top, left, bottom);
				g.drawLine(right, top, right, bottom);
				for (int i = 0; i <= pages.size(); i++) {
					int a = top + i * ch;
					g.drawLine(left, a, right, a);
				}
			}

			public void drawOverlay(Graphics2D g, DrawContext phase) {
			}
		};
	}


	public void removePage(AbstractDockablePG page) {
		pageDirty=true;
		// Wrappers are invalidated from the page's own index onward before it leaves the list, so
		// it and every page below it redraw.
		int item = pages.indexOf(page);
		for (int i = item; i < pages.size(); i++)
			((AbstractDockablePG) pages.elementAt(i)).wrapper.invalidate();
		pages.remove(page);
	}

	/**
	 * Appends without invalidating anything; only a list of two or more pages marks the panel
	 * dirty.
	 */
	public void addPage(AbstractDockablePG apg) {
		pages.add(apg);
		if(pages.size()>1)
		pageDirty=true;
	}
    public static void releaseInstance(Dispatcher dispatcher){
    	instances.remove(dispatcher);
    }
	

}
