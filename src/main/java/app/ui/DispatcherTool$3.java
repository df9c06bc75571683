package app.ui;

/**
 * Forwards element additions and removals to the tool's attach and detach.
 */
public class DispatcherTool$3 implements ElementListener {
	private final DispatcherTool dispatcherTool;
	public DispatcherTool$3(DispatcherTool dispatcherTool) {
		this.dispatcherTool = dispatcherTool;
	}
	public void handleAdded(ElementEvent ge) {
		dispatcherTool.attach(ge);

	}

	public void handleRemoved(ElementEvent ge) {
		dispatcherTool.detach(ge);
	}
}
