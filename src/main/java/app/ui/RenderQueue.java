package app.ui;

import app.geometry.BaseViewPort;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Draws the frames of the views on a thread of its own. A view asks for a new frame with
 * requestRender; requests for a view whose frame is still waiting give no second frame. A posted
 * task runs after the frames requested before it, so a change of a view is made between frames.
 */
public class RenderQueue {

	private static final Logger log = Logger.getLogger(RenderQueue.class.getName());

	/** Views waiting for a frame and posted tasks, in the order they came. */
	private final LinkedList pending = new LinkedList();

	private Thread worker;

	/**
	 * Asks for a new frame of the view.
	 */
	public synchronized void requestRender(BaseViewPort port) {
		if (port == null || pending.contains(port))
			return;
		pending.add(port);
		wake();
	}

	/**
	 * Runs the task after the frames requested so far.
	 */
	public synchronized void post(Task task) {
		pending.add(task);
		wake();
	}

	/**
	 * The number of frames and tasks still waiting.
	 */
	public synchronized int pendingCount() {
		return pending.size();
	}

	private void wake() {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "render queue");
			worker.setDaemon(true);
			worker.start();
		}
		notifyAll();
	}

	private void work() {
		while (true) {
			Object next;
			synchronized (this) {
				while (pending.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				next = pending.removeFirst();
			}
			try {
				if (next instanceof Task) {
					Task task = (Task) next;
					task.execute();
					task.finish();
				} else {
					((BaseViewPort) next).renderFrame();
				}
			} catch (RuntimeException e) {
				log.error("rendering " + next + " failed", e);
			}
		}
	}
}
