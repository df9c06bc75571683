package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
 * hitTest must run before mousePressed: it sets hit and the press time and position that
 * mousePressed and isClick read.
 */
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
		movePoint = (ElementHandler)target.a_7;

		// startPos stays at the origin unless the check at the end of this method sets it to the
		// press position.
		startPos.set(0.0, 0.0, 0.0);
			
		dragging = false;

		final PGElement clicked = target;
		// clicked is captured as a final local so the callback refers to the element pressed here
		// even after target changes.
		Checkable cc = new Checkable()
		{
			public boolean isChecked()
			{
				if (clicked.a_7 instanceof ElementHandler) {
					dispatcher.a_13.b((ElementHandler)clicked.a_7);
					dispatcher.a_14.f();
					dispatcher.a_13.i();
					dispatcher.a_13.k();
					dispatcher.a_13.d(clicked);
					dispatcher.a_14.f();
					Dispatcher.a_39.a(dispatcher); 
				}
				return true;				
			}
		};
		
		undoAction = new DragAction(dispatcher, cc, target);
		
		dispatcher.a_13.a_16(target, true);

		movePoint.bindElement(target, pixel);
		
		dispatcher.a_37.a = 1;
		dispatcher.a(movePoint);
		
		if (!dispatcher.a_13.g)
			startPos.assign(pixel);			
	}
	
	public void mouseDragged(MouseEvent e, Vec pixel, DrawContext camera)
	{
		moveTo(pixel);
	}
		
	private void moveTo(Vec targetPosition)
	{
		movePoint.bindElement(target, targetPosition);
		
		dispatcher.a(movePoint);
		dispatcher.a_14.e();		
		dispatcher.a_14.d(); 

		// Only on the first move are intermediate positions stepped from startPos toward the
		// target. Because 0.1 added ten times gives 0.9999999999999999, the loop runs eleven
		// times.
		if (!dragging) {
			// on the first move, step from the start position to the target in tenths
			final double step = 0.1; 
			for (double t = 0; t < 1.0; t += step) {
				lastPos.interpolate((Position) startPos, (Position) targetPosition, t);
				movePoint.bindElement(target, lastPos);
				dispatcher.a(movePoint);
			}
		}
		// dragging stays true until the next press resets it.
		dragging = true;
	}

	
	public void mouseReleased(MouseEvent e, Vec pixel, DrawContext camera)
	{
		// if we have a "short movement", revert to binding at beginning of movement
		if (isClick(e)) {
			moveTo(startPos);

			// compute fake click position            
			int clickx = (e.getX()+pressX)/2, clicky = (e.getY()+pressY)/2;
            camera.transform.toWorld((double) clickx, (double) clicky, lastPos); 
            SelectMode.sendClick(dispatcher, camera, clickx, clicky, lastPos);
		} else {
			movePoint.bindElement(target, pixel);
			dispatcher.a_37.a = 0;
			
			dispatcher.a(movePoint);

			dispatcher.a_13.a_16(target, false);
			
			undoAction.finish();
			dispatcher.a_17.b(undoAction);
		}
	}

	/**
	 * Returns <code>true</code> if the current movement satisfies click criteria.
	 */
	private boolean isClick(MouseEvent e)
	{
		// With no settings nothing counts as a click.
		if (settings == null) 
			return false;
		// check time intervals
		if (pressTime - settings.getLastTime() > settings.timeoutMillis)
			return false;
		if (System.currentTimeMillis() - pressTime > settings.maxLength)
			return false;
		// Distances are compared squared: tolerance 3 and a move of (2,2) give 8 <= 9, a click.
		if ((e.getX()-pressX)*(e.getX()-pressX) + (e.getY()-pressY)*(e.getY()-pressY) > settings.tolerance*settings.tolerance)
			return false;
		
		return true;
	}
	
	public boolean hitTest(MouseEvent e, Vec pixel, DrawContext camera)
	{
		hit = camera.pickAny(e.getX(), e.getY());
		// Press data is recorded only when an element is hit and passes l().
		if (hit != null && hit.element.l()) {
			pressTime = System.currentTimeMillis();
			pressX = e.getX(); 
			pressY = e.getY(); 

			return true;
		}

		return false;		
	}
	public static Dispatcher getDispatcher(DragTool j) { return j.dispatcher; }
}
