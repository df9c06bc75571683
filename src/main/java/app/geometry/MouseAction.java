/*
 * A base for mouse-driven tasks: begin records the mode, the event and the drawing context, and
 * passes the position to the assign method of its own Vec.
 */
package app.geometry;

import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.Task;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public abstract class MouseAction extends Task {
	public AbstractMode target;
	public MouseEvent event;
	public Vec position = new Vec();
	public DrawContext view;

	public void begin(AbstractMode target, MouseEvent event, Vec view, DrawContext port) {
		this.target = target;
		this.event = event;
		this.position.assign(view);
		// The port argument goes into the view field, while the Vec parameter named view supplies
		// the position.
		this.view = port;
	}

}
