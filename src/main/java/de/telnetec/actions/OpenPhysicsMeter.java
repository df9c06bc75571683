package de.telnetec.actions;

import app.ui.ChatWindow;
import app.ui.DispatchAction;
import app.ui.DrawContext;

/** show the physics meter dialog
 */
public class OpenPhysicsMeter extends  DispatchAction {

  public ChatWindow physicsMeterDialog;

  /**
   * The dialog is created on first use, after initHelper; later calls show the same dialog
   * again.
   */
  public void execute(DrawContext cc, boolean modifier){
    if(physicsMeterDialog==null){
      dispatcher.initHelper();
      physicsMeterDialog=dispatcher.helper.buildDialog(dispatcher);
    }
    physicsMeterDialog.show();
  }
}
