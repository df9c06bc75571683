/*
 * Drags a point element with the mouse. hitTest stores the object under the press and, for a
 * point, its press time and pixel. mousePressed binds that point's handler to the pointer and
 * prepares an undo action. Each drag rebinds the point. On release, a short, near-still gesture
 * becomes a click; otherwise the move is recorded in the history. hitTest must run first, since
 * mousePressed reads the hit it stores.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

public class DragTool
	implements MouseHandler
{
	private Dispatcher dispatcher;
	private PGElement target;
	private ElementHandler movePoint;

	private Vec lastPos = new Vec();
	private Vec startPos = new Vec();
	private boolean dragging;

	private DragAction undoAction;
	private DrawableElement hit;
	
	/**
	 * May be null, as the no-argument constructor leaves it, and isClick then never reports a
	 * click.
	 */
	private SelectMode settings;
	
	// press parameters
	private long pressTime;
	private int pressX, pressY;
	
	public DragTool(SelectMode s)
	{
		settings = s;
	}
	
	public DragTool()
	{
		this(null);
	}
	
	public void setSettings(SelectMode s)
	{
		settings = s;
	}
	
	public void mousePressed (MouseEvent e, Vec pixel, DrawContext camera, Dispatcher dispatcher0)
	{
		dispatcher = dispatcher0;
		target = hit.element;
		movePoint = (ElementHandler)target.algorithm;

		// Stays at the origin if the kernel reports lost after binding; otherwise it becomes the
		// press pixel, which a click returns to.
		startPos.set(0.0, 0.0, 0.0);
			
		dragging = false;

		final PGElement clicked = target;
		// Undo step for DragAction: takes the element's handler out of the kernel, clears and
		// re-sorts it, adds the element back and refreshes the ports.
		Checkable cc = new Checkable()
		{
			public boolean isChecked()
			{
				if (clicked.algorithm instanceof ElementHandler) {
					dispatcher.kernel.remove((ElementHandler)clicked.algorithm);
					dispatcher.ports.refreshAll();
					dispatcher.kernel.clearAll();
					dispatcher.kernel.sortAll();
					dispatcher.kernel.add(clicked);
					dispatcher.ports.refreshAll();
					Dispatcher.taskQueue.finish(dispatcher); 
				}
				return true;				
			}
		};
		
		undoAction = new DragAction(dispatcher, cc, target);
		
		dispatcher.kernel.setSelected(target, true);

		movePoint.bindElement(target, pixel);
		
		// Mode 1 lasts for the drag; only a release that is not a click sets it back to 0.
		dispatcher.drawMode.mode = 1;
		dispatcher.notifyMoved(movePoint);
		
		if (!dispatcher.kernel.lost)
			startPos.assign(pixel);			
	}
	
	public void mouseDragged(MouseEvent e, Vec pixel, DrawContext camera)
	{
		moveTo(pixel);
	}
		
	private void moveTo(Vec targetPosition)
	{
		movePoint.bindElement(target, targetPosition);
		
		dispatcher.notifyMoved(movePoint);
		dispatcher.ports.flushAll();		
		dispatcher.ports.refresh(); 

		// Only on the first move, bindings then follow the straight path from startPos toward the
		// target, with t rising by 0.1 while below 1.0.
		if (!dragging) {
			// on the first move, step from the start position to the target in tenths
			final double step = 0.1; 
			for (double t = 0; t < 1.0; t += step) {
				lastPos.interpolate((Position) startPos, (Position) targetPosition, t);
				movePoint.bindElement(target, lastPos);
				dispatcher.notifyMoved(movePoint);
			}
		}
		dragging = true;
	}

	
	public void mouseReleased(MouseEvent e, Vec pixel, DrawContext camera)
	{
		// if we have a "short movement", revert to binding at beginning of movement
		if (isClick(e)) {
			// Rebinds to the press position, then clicks at the midpoint of press and release. For
			// example, (100,40) and (104,46) give (102,43). This branch leaves drawMode, the
			// selection and the history unchanged.
			moveTo(startPos);

			// compute fake click position            
			int clickx = (e.getX()+pressX)/2, clicky = (e.getY()+pressY)/2;
            camera.transform.toWorld((double) clickx, (double) clicky, lastPos); 
            SelectMode.sendClick(dispatcher, camera, clickx, clicky, lastPos);
		} else {
			movePoint.bindElement(target, pixel);
			dispatcher.drawMode.mode = 0;
			
			dispatcher.notifyMoved(movePoint);

			dispatcher.kernel.setSelected(target, false);
			
			undoAction.finish();
			dispatcher.history.record(undoAction);
		}
	}

	/**
	 * Returns <code>true</code> if the current movement satisfies click criteria.
	 */
	private boolean isClick(MouseEvent e)
	{
		if (settings == null) 
			return false;
		// check time intervals
		if (pressTime - settings.getLastTime() > settings.timeoutMillis)
			return false;
		// maxLength is compared with milliseconds since the press, so it limits the gesture's
		// duration.
		if (System.currentTimeMillis() - pressTime > settings.maxLength)
			return false;
		// Compares squared distances: with tolerance 3, a move of (2,2) gives 8, which is not
		// above 9 and so still counts as a click, while (3,1) gives 10 and does not.
		if ((e.getX()-pressX)*(e.getX()-pressX) + (e.getY()-pressY)*(e.getY()-pressY) > settings.tolerance*settings.tolerance)
			return false;
		
		return true;
	}
	
	public boolean hitTest(MouseEvent e, Vec pixel, DrawContext camera)
	{
		hit = camera.pickAny(e.getX(), e.getY());
		// Press data is recorded only when a point is hit.
		if (hit != null && hit.element instanceof PGPoint) {
			pressTime = System.currentTimeMillis();
			pressX = e.getX(); 
			pressY = e.getY(); 

			return true;
		}

		return false;		
	}
	/**
	 * Dispatcher from the latest mousePressed, or null before any press.
	 */
	public static Dispatcher getDispatcher(DragTool j) { return j.dispatcher; }
}
