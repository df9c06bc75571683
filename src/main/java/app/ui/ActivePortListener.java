/*
 * Reacts to a change of the active port by queuing a job that moves the owning DispatcherTool's
 * element listener from the old dispatcher's exercise to the new one. When
 * DispatcherTool.isEnabled() is true, it also detaches the tool from the old exercise and attaches
 * it to the new one. All state it touches lives in the tool and is reached through
 * DispatcherTool's static accessors.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public class ActivePortListener implements ElementVisitor {

    private ActivePortListener(DispatcherTool owner) {
    	tool = owner;
	}

	public void portChanged(ApplicationWindow port) {

			// The swap runs later through SwingUtil.invokeLater, so the port's dispatcher is read
			// when the job runs, not when the event fires.
			SwingUtil.invokeLater(new ResettableComponent() {

				public void execute() {
					reset();
				}

				public void reset() {
					Dispatcher newDisp = port.getDispatcher();
					// The dispatcher is unchanged, so returning here keeps the listener from being
					// added a second time.
					if (newDisp == DispatcherTool.getCurrentDispatcher(tool)) {
						return;
					}
					if (newDisp != DispatcherTool.getCurrentDispatcher(tool)) {
						if (DispatcherTool.getCurrentDispatcher(tool) != null) {
							// The old exercise must lose the listener before the current
							// dispatcher is replaced below, since after that it can no longer be
							// reached.
							DispatcherTool.getCurrentDispatcher(tool).getExercise().removeElementListener(DispatcherTool.getElementListener(tool));
							if (DispatcherTool.isEnabled()) {
								tool.detach(DispatcherTool.getCurrentDispatcher(tool).getExercise());
							}
						}
						DispatcherTool.setCurrentDispatcher(tool,  newDisp);
					}
					if (DispatcherTool.getCurrentDispatcher(tool) != null) {
						DispatcherTool.getCurrentDispatcher(tool).getExercise().addElementListener(DispatcherTool.getElementListener(tool));
						if (DispatcherTool.isEnabled()) {
							tool.attach(DispatcherTool.getCurrentDispatcher(tool).getExercise());
						}
					}
				}
			});

		}

	public ActivePortListener(DispatcherTool owner, ExerciseElementForwarder unused) {
		this(owner);
	}

	public static DispatcherTool getTool(ActivePortListener listener) {
		return listener.tool;
	}

	private final DispatcherTool tool;
}
