/*
 * Snapshot of a Euclidean port's origin and scale, used to save and restore the view. remove
 * records the values and the port itself, push writes the values back, contains tests exact
 * equality, and isChecked refreshes the recorded port and always reports true.
 */
package app.ui;

import de.telnetec.ports.EuclideanPort;

public class PortState2 implements ObjectStore, Checkable {
	private int originX;
	private int originY;
	private double scale;
	private EuclideanPort port;

	public PortState2() {
	}

	public PortState2(EuclideanPort port) {
		remove(port);
	}

	public void remove(Object o) {
		EuclideanPort port = (EuclideanPort) o;
		originX = port.coordinates.origin.x;
		originY = port.coordinates.origin.y;
		scale = port.coordinates.scale;
		this.port = port;
	}

	public void push(Object o) {
		EuclideanPort port = (EuclideanPort) o;
		port.coordinates.origin.x = originX;
		port.coordinates.origin.y = originY;
		port.coordinates.scale = scale;
	}

	public boolean contains(Object o) {
		EuclideanPort port = (EuclideanPort) o;
		return port.coordinates.origin.x == originX
				&& port.coordinates.origin.y == originY
				&& port.coordinates.scale == scale;
	}

	public ObjectStore copy() {
		return new PortState2();
	}

	public boolean isChecked() {
		// Requires remove to have run, since port stays null after the no-argument constructor.
		port.refreshAll();
		port.refreshView();
		return true;
	}
}
