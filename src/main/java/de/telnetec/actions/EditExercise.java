/*
 * Fetches the editor from the dispatcher's exercise host right away, then hands
 * SwingUtil.invokeLater a Runnable that shows it; the editor is held in a final local so the
 * Runnable can reach it.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.SwingUtil;
import app.ui.ExerciseEditor;
import app.ui.DrawContext;

public class EditExercise extends DispatchAction
{
    public void execute(DrawContext p,boolean incExpert)
    {
        // the editor is shown later, not from within this call
        final ExerciseEditor editor = dispatcher.getExerciseHost().getEditor();
        SwingUtil.invokeLater(
            new Runnable() {
                public void run() {
                    editor.show();
                }
            }
        );
    }
}
