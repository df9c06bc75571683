package de.telnetec.modes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.PointConstructor;
import app.ui.Task;
import app.ui.Vector2D;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A construction with one Euclidean view as the program joins them, and its tools driven as a
 * user drives them: picked as the tool bar picks them, gestures in world units handed on as the
 * view hands them on.
 */
public abstract class ToolTestBase {

	protected Dispatcher dispatcher;
	protected EuclideanPort port;

	/** A new construction and its view: 400 by 400 pixels, origin at (200, 200), 20 per unit. */
	protected void openView(String name) {
		dispatcher = new Dispatcher(name + "-" + System.nanoTime());
		port = new EuclideanPort();
		port.setSize(400, 400);
		port.setView(200, 200, 20.0);
		port.setDispatcher(dispatcher);
		dispatcher.addPort(port);
	}

	/** A free point at (x, y), made as the point tools make one and added to the construction. */
	public static PGPoint freePoint(Dispatcher dispatcher, double x, double y) {
		return (PGPoint) dispatcher.addElement(
				PointConstructor.createFreePoint(dispatcher.kernel.getGeometry(), new Vec(x, y, 1)));
	}

	/** A free point at (x, y), recorded in the history as a step of the user's. */
	protected PGPoint point(double x, double y) {
		PGPoint p = freePoint(dispatcher, x, y);
		dispatcher.history.record((Command) null);
		return p;
	}

	/**
	 * Waits until the view's listener has handed the events on: the kernel's tasks run in order,
	 * so a task posted now runs after them (finish alone returns early while an animation of
	 * another construction keeps rescheduling itself).
	 */
	public static void awaitTasks(Dispatcher dispatcher) {
		final CountDownLatch ran = new CountDownLatch(1);
		Dispatcher.taskQueue.post(new Task() {
			public void execute() {
				ran.countDown();
			}

			public void finish() {
			}
		});
		try {
			assertTrue("the kernel's tasks run", ran.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		Dispatcher.taskQueue.finish(dispatcher);
	}

	/**
	 * Waits until the kernel's tasks, the refresh of the views and the frames asked for so far are
	 * done, so the drawables stand where the construction is, as between a user's gestures.
	 */
	protected void settle() {
		settle(dispatcher);
	}

	/** settle for a dispatcher that a test holds without a ToolTestBase. */
	public static void settle(Dispatcher dispatcher) {
		Dispatcher.taskQueue.finish(dispatcher);
		Dispatcher.viewRefresher.refresh(dispatcher);
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			final CountDownLatch rendered = new CountDownLatch(1);
			Dispatcher.renderQueue.post(new Task() {
				public void execute() {
				}

				public void finish() {
					rendered.countDown();
				}
			});
			rendered.await(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The tool picked as its tool bar button and Modes menu entry pick it. */
	protected AbstractMode tool(String spec) {
		settle();
		AbstractMode mode = dispatcher.functionLoader.findMode(spec, null);
		assertNotNull(spec, mode);
		dispatcher.modeParameter.setValue(mode);
		return mode;
	}

	protected MouseEvent event(int id, Vec world) {
		Vector2D s = new Vector2D();
		port.transform.toScreen(world, s);
		return new MouseEvent(port, id, 0L, 0, (int) Math.round(s.getXCoord()),
				(int) Math.round(s.getYCoord()), 1, false);
	}

	/** Button down at (x0, y0), five moves, button up at (x1, y1), in world units. */
	protected void drag(AbstractMode mode, double x0, double y0, double x1, double y1) {
		Vec from = new Vec(x0, y0, 1.0);
		mode.mouseReleased(event(MouseEvent.MOUSE_PRESSED, from), from, port);
		for (int i = 1; i <= 5; i++) {
			double t = i / 5.0;
			Vec at = new Vec(x0 + t * (x1 - x0), y0 + t * (y1 - y0), 1.0);
			mode.mouseMoved(event(MouseEvent.MOUSE_DRAGGED, at), at, port);
		}
		Vec to = new Vec(x1, y1, 1.0);
		mode.mousePressed(event(MouseEvent.MOUSE_RELEASED, to), to, port);
		settle();
	}
}
