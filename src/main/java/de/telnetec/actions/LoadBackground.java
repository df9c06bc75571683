/*
 * Shows a four-option dialog for the drawing's background and keeps showing it until a choice ends
 * the loop. Clearing, loading a file and loading from a typed URL each return a flag from the
 * DrawContext, and that flag decides whether the dialog appears again. Cancel always ends the
 * loop.
 */
package de.telnetec.actions;

import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Localizer;
import app.ui.SwingUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;

/** load a background image into the program
 */
public class  LoadBackground extends  DispatchAction {
  private static final Logger  logger =  Logger.getLogger("de.telnetec.actions.LoadBackground");  //$NON-NLS-1$

  public void execute(DrawContext cc, boolean modifier){
    runBackgroundDialog(cc);
  }

  /**
   * This method is static, so other code can open the same dialog with only a DrawContext.
   */
  public static void runBackgroundDialog(DrawContext cc) {
    boolean busy = true;
    // An answer outside 0 to 3 matches no case and leaves busy true, so the options are shown
    // again.
    while(busy) {
      int answer = Dialogs.showOptions
        ("loadBackgroundTitle","loadBackgroundMsg",  //$NON-NLS-1$
         "clearBack","loadFile","setURL","cancel",1,3);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      switch(answer) {
      case 0:
        busy = cc.clearBackground();
        break;
      case 1: {
        FileDialog fd = new FileDialog((Frame)SwingUtil.frameOf(cc),
                                       Localizer.lookup("loadBackgroundTitle"));  //$NON-NLS-1$
        fd.setVisible(true);
        URL         url = null;
        String      srcName= fd.getFile();
        String      base   = fd.getDirectory();
        // getFile returns null when the file dialog is cancelled; busy then stays true and the
        // options come back.
        if (srcName != null) {
          busy = cc.loadBackgroundFile(new File(base,srcName));
        }
        break;
      }
      case 2:
        busy = cc.loadBackgroundFromString(Dialogs.showInputDialog
                                    ("inputURLimageTitle","inputURLimageMsg","http://", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        break;
      case 3:
        busy = false;
        break;
      }
    }
  }
}
