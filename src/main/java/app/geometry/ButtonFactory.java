package app.geometry;

import app.ui.AppFactory;
import app.ui.Localizer;
import app.ui.ToolButton;
import app.ui.UndoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tool bar buttons for the undo history of a construction.
 */
public class ButtonFactory {

	private static final String[] LABELS = { "de.telnetec.actions.Undo.name",
			"de.telnetec.actions.Redo.name", "history.clear.name" };

	private static final String[] DEFAULT_LABELS = { "Undo", "Redo", "Clear" };

	private ButtonFactory() {
	}

	/**
	 * A button that performs the given EditAction on the history when pressed.
	 */
	public static ToolButton createAction(final UndoManager history, final int action) {
		ToolButton button = AppFactory.createNamed(
				Localizer.lookupOrDefault(LABELS[action], DEFAULT_LABELS[action]), (String) null);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch (action) {
				case EditAction.UNDO:
					history.undo();
					break;
				case EditAction.REDO:
					history.redo();
					break;
				case EditAction.CLEAR:
					history.clear();
					break;
				default:
					break;
				}
			}
		});
		return button;
	}
}
