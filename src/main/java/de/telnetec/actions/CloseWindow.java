/*
 * Removes the frame that holds the action's drawing context from the application context. The
 * runnable keeps that context in a field set by its instance initializer.
 */
package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.SwingUtil;

public class CloseWindow extends DispatchAction {
  public void execute(DrawContext actionPort, boolean arg) {
    // The window is removed later through SwingUtil.invokeLater.
    SwingUtil.invokeLater(new Runnable() {
      private final DrawContext targetPort;
      private final CloseWindow owner;

      {
        this.owner = CloseWindow.this;
        this.targetPort = actionPort;
      }

      public void run() {
        AppContext.getInstance().remove((Object) SwingUtil.
          frameOf(targetPort));
      }
    });
  }
}
