/*
 * Rotates a spherical port's view by dragging; ports of any other type ignore every event.
 * mouseReleased starts the drag: it snapshots the port state into an edit, stores the cursor point
 * and sets drawMode to 3. Each move pitches and yaws by the pixel change times 180 divided by the
 * sphere radius. For example, radius 200 and 10 pixels down gives a pitch of 9. mousePressed
 * applies the last change, sets drawMode back to 0 and records the edit.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.BoundEdit;
import app.ui.PortState;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class Rotate extends AbstractMode {

	public Point lastPoint;

	public double pitchAngle;

	public double yawAngle;

	/**
	 * Built in mouseReleased from one PortState snapshot and recorded in mousePressed.
	 */
	private BoundEdit rotationAction;

	/**
	 * Cached class for SphericalPort, loaded on the first reset.
	 */
	public static Class sphericalPortClass;

	public boolean isTransient() {
		return true;
	}

	public Rotate() {
		lastPoint = new Point(0, 0);
	}

	public void resetTool() {
		super.resetTool();
		// Gives the spherical ports the move cursor on each reset. The class is loaded once
		// and cached; if it is missing, NoClassDefFoundError is thrown.
		dispatcher.ports.setCursorFor(Cursor.MOVE_CURSOR,
				sphericalPortClass == null ? (sphericalPortClass = loadClass("de.telnetec.ports.SphericalPort"))
						: sphericalPortClass);
	}

	public void mouseReleased(MouseEvent me, Vec pos, DrawContext port) {
		if (port instanceof SphericalPort) {
			PortState before = new PortState((SphericalPort) port);
			rotationAction = new BoundEdit(before, before, port, port, "Rotation");
			lastPoint.move(me.getX(), me.getY());
			// rotation drag in progress
			dispatcher.drawMode.mode = 3;
		}
	}

	public void mouseMoved(MouseEvent me, Vec pos, DrawContext port) {
		if (port instanceof SphericalPort) {
			pitchAngle = (me.getY() - lastPoint.y) * 180.0
					/ ((SphericalPort) port).sphere.radius;
			yawAngle = (me.getX() - lastPoint.x) * 180.0 / ((SphericalPort) port).sphere.radius;

			((SphericalPort) port).sphere.pitch(pitchAngle);
			((SphericalPort) port).sphere.yaw(yawAngle);

			port.refreshView();
			port.repaint();

			lastPoint.move(me.getX(), me.getY());
		}
	}

	public void mousePressed(MouseEvent me, Vec pos, DrawContext port) {
		if (port instanceof SphericalPort) {
			// Mode 0 ends the drag state set to 3 in mouseReleased.
			dispatcher.drawMode.mode = 0;

			pitchAngle = (me.getY() - lastPoint.y) * 180.0
					/ ((SphericalPort) port).sphere.radius;
			yawAngle = (me.getX() - lastPoint.x) * 180.0 / ((SphericalPort) port).sphere.radius;

			((SphericalPort) port).sphere.pitch(pitchAngle);
			((SphericalPort) port).sphere.yaw(yawAngle);

			port.refreshView();
			port.repaint();

			dispatcher.history.record(rotationAction);

		}
	}

	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
	 * message.
	 */
	public static Class loadClass(final String classname) {
		try {
			return Class.forName(classname);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
