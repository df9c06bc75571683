package de.telnetec.actions;

import C.DispatchAction;
import C.Dispatcher2;
import C.ExerciseEditor;
import C.Port;

public class EditExercise extends DispatchAction
{
    public void execute(Port p,boolean incExpert)
    {
        // the editor is shown later, not from within this call
        final ExerciseEditor editor = dispatcher.getExerciseHost().getEditor();
        // The editor is fetched now on the calling thread; only its show() is deferred.
        Dispatcher2.invokeLater(
            new Runnable() {
                public void run() {
                    editor.show();
                }
            }
        );
    }
}
