/*
 * Opens a console window on the event thread and registers it as a listener of the dispatcher's
 * kernel. Closing the window unregisters it before hiding and disposing it, so a closed console
 * stops receiving kernel events.
 */
package de.telnetec.actions;

import app.ui.ConsoleWindow;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.SwingUtil;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** opens a console window
 */

public class OpenConsole extends DispatchAction{

  public void execute(DrawContext notUsed, boolean modifier) {
    SwingUtil.runOnEventThread
      (new Runnable() {
          public void run() {
            final ConsoleWindow  ce = new ConsoleWindow();
            ce.addCloseListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e){
                  dispatcher.kernel.removeListener(ce);
                  ((Window) e.getSource()).setVisible(false);
                  ((Window) e.getSource()).dispose();
                }
              });
            dispatcher.kernel.addListener(ce);
          }
        });
  }
}
