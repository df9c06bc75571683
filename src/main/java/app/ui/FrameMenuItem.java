package app.ui;

import java.awt.Frame;
import java.awt.MenuItem;

/**
 * A menu item that knows the window whose menu bar it belongs to. An action chosen from it runs
 * on the view of that window (SwingUtil.frameOf finds the window from the item).
 */
public class FrameMenuItem extends MenuItem {

	private final Frame frame;

	public FrameMenuItem(String label, Frame frame) {
		super(label);
		this.frame = frame;
	}

	/**
	 * The window of the item, or null when it was made for no window.
	 */
	public Frame getFrame() {
		return frame;
	}
}
