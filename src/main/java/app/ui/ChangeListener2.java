/*
 * Listener that is handed ExerciseEvent notifications through onEvent.
 */
package app.ui;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
	void onEvent(ExerciseEvent e);
}
