package de.telnetec.actions;

import C.AppContext;
import C.DispatchAction;
import C.Port;
import C.SwingUtil;

public class CloseWindow extends DispatchAction {
  public void execute(Port actionPort, boolean arg) {
    // The window is removed later through SwingUtil.invokeLater.
    SwingUtil.invokeLater(new Runnable() {
      private final Port targetPort;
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
