package app.ui;

import java.awt.EventQueue;
import java.util.Vector;

/**
 * An inspector that keeps its editors on the event thread and inspects whole constructions or an
 * exercise. Its subclasses decide what they inspect and how an edit reaches the objects; the task
 * context brings the shown values up to date after a change.
 */
public abstract class UiComponentFactoryBase extends AbstractInspector {

	private Exercise exercise;

	/**
	 * Run after a change of the inspected objects (it is posted behind the change): shows the
	 * new values.
	 */
	protected Task context = new Task() {
		public void execute() {
			updateValues();
		}

		public void finish() {
		}
	};

	/**
	 * An inspector in a dialog of its own.
	 */
	public UiComponentFactoryBase(int[] tabIds) {
		super(tabIds);
	}

	/**
	 * An inspector shown in the given panel.
	 */
	public UiComponentFactoryBase(int[] tabIds, WindowPort frame) {
		super(tabIds, frame);
	}

	/**
	 * Inspects the object and its children; on the event thread, where the editors live.
	 */
	public void attach(final ScriptableElement object) {
		onEventThread(new Runnable() {
			public void run() {
				inspect(object);
			}
		});
	}

	public void detach(final ScriptableElement object) {
		onEventThread(new Runnable() {
			public void run() {
				uninspect(object);
			}
		});
	}

	/**
	 * Inspects every element of the construction.
	 */
	public void attach(Construction construction) {
		Vector elements = new Vector(construction.elements);
		for (int i = 0; i < elements.size(); i++) {
			attach((ScriptableElement) elements.elementAt(i));
		}
	}

	public void detach(Construction construction) {
		Vector elements = new Vector(construction.elements);
		for (int i = 0; i < elements.size(); i++) {
			detach((ScriptableElement) elements.elementAt(i));
		}
	}

	/**
	 * Inspects the exercise instead of the one inspected so far.
	 */
	public void setExercise(Exercise newExercise) {
		if (exercise != null) {
			detach(exercise);
		}
		exercise = newExercise;
		if (exercise != null) {
			attach(exercise);
		}
	}

	/**
	 * Rebuilding touches the widgets, so it always happens on the event thread.
	 */
	public void rebuildCurrentTab() {
		if (EventQueue.isDispatchThread()) {
			super.rebuildCurrentTab();
		} else {
			SwingUtil.invokeLater(new Runnable() {
				public void run() {
					UiComponentFactoryBase.super.rebuildCurrentTab();
				}
			});
		}
	}

	/**
	 * The inspected objects tell of changes on the thread that changed them; the editors are set
	 * on the event thread.
	 */
	public void updateValues() {
		if (EventQueue.isDispatchThread()) {
			super.updateValues();
		} else {
			SwingUtil.invokeLater(new Runnable() {
				public void run() {
					UiComponentFactoryBase.super.updateValues();
				}
			});
		}
	}

	protected static void onEventThread(Runnable r) {
		SwingUtil.runOnEventThread(r);
	}
}
