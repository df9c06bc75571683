/*
 * Clears everything through the given drawing context.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

public class ClearAll extends DispatchAction {
  public void execute(DrawContext actionPort, boolean arg) {
    actionPort.clearAll();
  }
}
