package app.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Helpers for the AWT event thread, for running tasks, and for finding the window of a view or
 * an event.
 */
public class SwingUtil {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.SwingUtil");

	private SwingUtil() {
	}

	/**
	 * Sets the utility up before a caller that may run off the event thread uses it (the script
	 * compiler calls it before each parse). Its whole setup happens when the class is loaded, so
	 * the call only makes sure of that and may be repeated.
	 */
	public static void init() {
	}

	/**
	 * Runs the runnable later on the event thread.
	 */
	public static void invokeLater(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/**
	 * Runs the task (execute, then finish) later on the event thread.
	 */
	public static void invokeLater(final Task t) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				runTask(t);
			}
		});
	}

	/**
	 * Schedules the task to run after the events now pending.
	 */
	public static void schedule(Task t) {
		invokeLater(t);
	}

	/**
	 * Runs the runnable on the event thread: at once when called there, otherwise later.
	 */
	public static void runOnEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}

	/**
	 * Runs the task now, on the calling thread, and returns its result when it has one.
	 */
	public static Object invoke(Task t) {
		runTask(t);
		if (t instanceof SingleStepAction) {
			return ((SingleStepAction) t).result;
		}
		return null;
	}

	private static void runTask(Task t) {
		try {
			t.execute();
		} finally {
			t.finish();
		}
	}

	/**
	 * Logs an error when not called on the event thread, where Swing must be used.
	 */
	public static void assertEventThread() {
		if (!EventQueue.isDispatchThread()) {
			LOG.error("not on the event thread", new IllegalStateException(Thread.currentThread()
					.getName()));
		}
	}

	/**
	 * The component behind a view or widget, or null when it is none.
	 */
	public static Component getComponent(Object view) {
		if (view instanceof Component) {
			return (Component) view;
		}
		return null;
	}

	/**
	 * The horizontal position within the view's component at which a popup for view position x
	 * shows.
	 */
	public static int screenX(Object view, int x) {
		return x;
	}

	/**
	 * The vertical position within the view's component at which a popup for view position y
	 * shows.
	 */
	public static int screenY(Object view, int y) {
		return y;
	}

	/**
	 * The window that holds a view or component, or null.
	 */
	public static Window frameOf(Object view) {
		if (view instanceof Window) {
			return (Window) view;
		}
		if (view instanceof FrameMenuItem) {
			return ((FrameMenuItem) view).getFrame();
		}
		if (view instanceof Component) {
			return SwingUtilities.getWindowAncestor((Component) view);
		}
		return null;
	}

	/**
	 * The window of the component an event came from, or null.
	 */
	public static Window getEventWindow(AWTEvent e) {
		if (e == null) {
			return null;
		}
		return frameOf(e.getSource());
	}

	/**
	 * Releases the windows that are no longer shown.
	 */
	public static void disposeAll() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (!windows[i].isVisible() && windows[i].isDisplayable()) {
				windows[i].dispose();
			}
		}
	}

	/**
	 * Turns a file path, possibly with backslashes, into a URL; a URL stays as it is.
	 */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		if (p.indexOf(":/") > 1 || p.startsWith("file:")) {
			return p;
		}
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		return "file:" + p;
	}
}
