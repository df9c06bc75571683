package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.DrawContext;
import app.ui.ResettableComponent;
import app.ui.SwingUtil;

import de.telnetec.ports.Dispatcher;

import java.io.File;

/** load a file
 */
public class Load extends DispatchAction{
  /**
   * The file dialog runs later on the UI thread, and the load itself is handed to the task queue.
   * Without force, a loadable file is loaded only when hasChanges() returns true.
   */
  public void execute(final DrawContext cc, final boolean force){
    SwingUtil.invokeLater(new Runnable() {
        public void run(){
          dispatcher.views.setWaitCursor();
          final File   file = FileOps.showDefaultLoadDialog();
          if (file != null) {
            Dispatcher.taskQueue.submit
            (new ResettableComponent() {
                public void run(){
                  try {
                    if (AppContext.setPendingFile(file) &&
                        (force || dispatcher.hasChanges()))
                      {
                        AppContext.getInstance().load(dispatcher);
                      }
                  }
                  catch (Exception e) {
                    // Load errors are shown to the user instead of leaving the queued task.
                    Dialogs.showException(e,false,dispatcher);
                  }
                }
              });
          }
          // Restored once the task is submitted, or at once if no file was chosen.
          dispatcher.views.setDefaultCursor();
        }
      });
  }

}
