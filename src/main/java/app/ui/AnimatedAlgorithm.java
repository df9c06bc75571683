package app.ui;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

/**
 * An algorithm that is shown while it runs. A subclass puts the start state back in reset and
 * runs the algorithm in traverse, calling pause (or onStart) wherever one step ends. update runs
 * reset and then traverse on a thread of its own; each pause waits there until step is called,
 * or, while animated is set, for mode milliseconds. update again, or stop, ends a run that has
 * not finished.
 */
public abstract class AnimatedAlgorithm {

	private static final Logger log = Logger.getLogger("de.telnetec.api.AnimatedAlgorithm");

	/** The document the algorithm works on. */
	public Dispatcher dispatcher;

	/** Runs on by itself, waiting mode milliseconds at each pause, instead of waiting for step. */
	public boolean animated = false;

	/** The wait at each pause in milliseconds while animated (0 to 2000). */
	public int mode = 1000;

	/** Subclasses show extra flashes of what they look at while this is set. */
	public boolean animate = true;

	private Thread runner;
	private int steps;
	private boolean started;

	/**
	 * Thrown inside the run's thread by pause when the run is to end, so traverse returns at
	 * once.
	 */
	private static class Halt extends Error {
		Halt() {
			super("algorithm run ended");
		}
	}

	/** The thread a run goes in. */
	private static class RunThread extends Thread {
		RunThread(String name) {
			super(name);
		}
	}

	/** Puts the start state back: colours, marks and the helpers shown beside the graph. */
	public abstract void reset();

	/** Runs the algorithm, calling pause between the steps. */
	public abstract void traverse();

	public void attachTo(Dispatcher d) {
		dispatcher = d;
	}

	public void initialize(Dispatcher d) {
		attachTo(d);
	}

	public void setDispatcher(Dispatcher d) {
		initialize(d);
	}

	public void setup(Dispatcher d) {
		initialize(d);
	}

	/** Takes back what initialize gave the document; the base has nothing to take back. */
	public void detach() {
	}

	/** Lets update start runs. */
	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Ends the current run, puts the start state back and starts the run anew; it waits at its
	 * first pause.
	 */
	public void update() {
		halt();
		reset();
		if (!started)
			return;
		final Thread thread = new RunThread("algorithm " + getClass().getName()) {
			public void run() {
				try {
					traverse();
					showState();
				} catch (Halt h) {
					log.debug("run ended early: " + AnimatedAlgorithm.this);
				} catch (RuntimeException ex) {
					log.error("algorithm failed", ex);
				} finally {
					synchronized (AnimatedAlgorithm.this) {
						if (runner == this)
							runner = null;
						AnimatedAlgorithm.this.notifyAll();
					}
				}
			}
		};
		thread.setDaemon(true);
		synchronized (this) {
			steps = 0;
			runner = thread;
		}
		thread.start();
	}

	/** Lets the run go on to its next pause. */
	public synchronized void step() {
		steps++;
		notifyAll();
	}

	/** Called after stop ended the run; subclasses may add to it. */
	public void onStop() {
	}

	/** Ends the current run and takes back what initialize gave the document. */
	public void stop() {
		halt();
		started = false;
		onStop();
		detach();
	}

	/** Whether a run has started and not yet finished. */
	public synchronized boolean isRunning() {
		return runner != null;
	}

	/** Waits until the current run has finished, at most the given time in milliseconds. */
	public synchronized boolean waitForEnd(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (runner != null) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return false;
			wait(left);
		}
		return true;
	}

	/**
	 * The end of a step. In the run's thread this waits for step (or mode milliseconds while
	 * animated); an ended run stops here; called from any other thread it returns at once.
	 */
	public void pause() {
		synchronized (this) {
			if (Thread.currentThread() != runner) {
				// a run that was ended goes no further; any other caller does not wait
				if (Thread.currentThread() instanceof RunThread)
					throw new Halt();
				return;
			}
			if (animated) {
				try {
					wait(Math.max(1, mode));
				} catch (InterruptedException e) {
					throw new Halt();
				}
				if (runner != Thread.currentThread())
					throw new Halt();
			} else {
				while (steps == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						throw new Halt();
					}
					if (runner != Thread.currentThread())
						throw new Halt();
				}
				steps--;
			}
		}
		showState();
	}

	/**
	 * Shows the state the run has reached: the texts of the construction are computed anew (the
	 * labels that show the marks the algorithm sets, such as a vertex's distance) and the views
	 * are drawn again.
	 */
	public void showState() {
		if (dispatcher == null)
			return;
		dispatcher.construction.updateDependents(null);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	/** The end of a step, as pause. */
	public void onStart() {
		pause();
	}

	private void halt() {
		Thread old;
		synchronized (this) {
			old = runner;
			runner = null;
			notifyAll();
		}
		if (old != null && old != Thread.currentThread()) {
			old.interrupt();
			try {
				old.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Joins the points a and b by a new arc of the document, bent to the left of the way from a
	 * to b, so that it stays apart from an edge from b back to a. The arc runs through a new
	 * free point that the user may drag to bend it; that point goes with the arc (its "dep" is
	 * the arc's name). The arc is marked as a directed edge from a to b.
	 */
	public static PGElement connect(PGElement a, PGElement b, GeometryModel geometry,
			Dispatcher dispatcher) {
		Vec pa = new Vec().assign(((PGPoint) a).coords).dehomogenize();
		Vec pb = new Vec().assign(((PGPoint) b).coords).dehomogenize();
		double dx = pb.real1 - pa.real1;
		double dy = pb.real2 - pa.real2;
		Vec place = new Vec((pa.real1 + pb.real1) / 2 - 0.2 * dy,
				(pa.real2 + pb.real2) / 2 + 0.2 * dx, 1);

		FreePoint free = new FreePoint();
		free.setGeometry(geometry);
		free.createOutputs();
		free.bindElement(free.getOutput()[0], place);
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		PGElement bend = dispatcher.addElement(free.getOutput()[0]);
		bend.appearance.setLabeled(false);

		PGElement arc = dispatcher.createOutput(new Arc(), new PGElement[] { a, bend, b }, true);
		arc = GraphAlgorithm.makeDirectedEdge(arc, dispatcher, null);
		GraphAlgorithm.styleHiddenEdge(arc);
		bend.setUserAttribute("dep", arc.name);
		return arc;
	}
}
