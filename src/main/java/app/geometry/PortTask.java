package app.geometry;

import app.ui.Task;

/**
 * A task that changes a view, posted to the render queue so that it runs between two frames.
 * Nothing is left to do once it has run.
 */
public abstract class PortTask extends Task {

	public void finish() {
	}
}
