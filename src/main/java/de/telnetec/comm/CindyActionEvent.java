/*
 * Event for a dispatched action, keeping the action's key, whether Shift was down and the canvas
 * it came from.
 */
package de.telnetec.comm;

import app.ui.DrawContext;
import app.ui.DispatchAction;

import de.telnetec.ports.Dispatcher;

public class CindyActionEvent extends CinderellaEvent
{
	private String actionKey;

	private boolean shiftDown;

	private DrawContext canvas;

	public CindyActionEvent(Dispatcher s, DispatchAction key,
			boolean shiftDown, DrawContext canvas)
	{
		super(s);
		this.shiftDown = shiftDown;
		this.canvas = canvas;
		// Only the key string is kept; key must be non-null when the event is built.
		this.actionKey = key.getKey();
	}
	public String getActionKey()
	{
		return actionKey;
	}

	public String toString()
	{
		// toString reads the canvas port name, so canvas must be non-null when the event is
		// printed.
		return "type=action;action=" +
              actionKey + ";port=" + canvas.getPortName() + ";shiftdown=" + shiftDown + ";when=" + eventTime;
	}
}
