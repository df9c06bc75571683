package de.telnetec.ports;

/**
 * How the views draw the next frames. One instance is shared by a dispatcher and its views.
 */
public class DrawMode {

	/** Full drawing of every element. */
	public static final int NORMAL = 0;

	/** A drag is running: the views leave out the labels to keep up. */
	public static final int DRAGGING = 1;

	/** Drawing for a printer or an export. */
	public static final int PRINTING = 2;

	/** The view itself is moved (for instance a sphere being turned): drawn like a drag. */
	public static final int MOVING = 3;

	/** One of the constants above. */
	public int mode = NORMAL;

	/** Sets the mode to one of the constants above; a finished drag goes back to NORMAL. */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
