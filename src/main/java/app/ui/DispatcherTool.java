/*
 * Applies editor changes through the dispatcher of the active port and tracks which dispatcher
 * that is. show registers an ActivePortListener with the host, so port changes update
 * currentDispatcher; hide clears it and unregisters. Each edit from the bound editor is queued on
 * the dispatcher task queue, flushed, then shown.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * Keeps its element listener attached to the dispatcher of the active port.
 */
public class DispatcherTool extends UiComponentFactoryBase {

	private AppContext toolHost;

	/**
	 * Static, so one flag governs attach and detach for every instance.
	 */
	private static boolean enabled = false;

	private ElementVisitor dispatcherListener = new ActivePortListener(this, null);

	private ElementListener elementListener = new ExerciseElementForwarder(this);

	private Dispatcher currentDispatcher;

	public DispatcherTool(AppContext tool, WindowPort backdrop, final Exercise exercise) {
		super(new int[] { 18, 19 }, backdrop);

		// The exercise is set later by a queued SetExerciseJob, not during construction.
		Dispatcher.taskQueue.post(new SetExerciseJob(this, exercise));
		toolHost = tool;
	}

	public void fillEditor(Binding editor, final AttributeIndex attributeIndex,
			final Undoable property) {

		editor.bind(new Callback() {

			public void invoke(Value aValue, boolean adjust, Object undo) {

				// The update is queued, the queue is finished for this dispatcher, and only then
				// is the view refreshed. currentDispatcher must be non-null by then, or the
				// refresh throws a NullPointerException.
				Dispatcher.taskQueue.post(UpdateJob.obtain(attributeIndex, property, aValue,
						adjust, undo, currentDispatcher, context));
				Dispatcher.taskQueue.finish(currentDispatcher);
				currentDispatcher.refreshView();
			}
		});
	}

	public void show() {
		toolHost.addPortListener(dispatcherListener);
		super.show();
	}

	public void hide() {
		super.hide();
		currentDispatcher = null;
		toolHost.removePortListener(dispatcherListener);
	}

	/**
	 * Static accessors used by the port listener in ActivePortListener.
	 */
	public static Dispatcher getCurrentDispatcher(DispatcherTool tool) {
		return tool.currentDispatcher;
	}

	public static ElementListener getElementListener(DispatcherTool tool) {
		return tool.elementListener;
	}

	/**
	 * Shows the tab of the given index: 0 the exercise, 1 the chosen step.
	 */
	public void getStep(int tab) {
		selectTab(tab);
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static Dispatcher setCurrentDispatcher(DispatcherTool tool, Dispatcher dispatcher) {
		tool.currentDispatcher = dispatcher;
		return dispatcher;
	}
}
