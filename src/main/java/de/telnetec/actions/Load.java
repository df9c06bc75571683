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
   * Without force, a loadable file is loaded only when askSaveBeforeClose lets the user go on (saved, or changes dropped).
   */
  public void execute(final DrawContext cc, final boolean force){
    SwingUtil.invokeLater(new Runnable() {
        public void run(){
          dispatcher.ports.setWaitCursor();
          final File   file = FileOps.showDefaultLoadDialog();
          if (file != null) {
            Dispatcher.taskQueue.post
            (new ResettableComponent() {
                public void execute(){
                  try {
                    if (AppContext.setPendingFile(file) &&
                        (force || FileOps.askSaveBeforeClose("load", dispatcher, null) == 1))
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
          dispatcher.ports.setDefaultCursor();
        }
      });
  }

}
