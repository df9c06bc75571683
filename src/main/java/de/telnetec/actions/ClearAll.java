package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

public class ClearAll extends DispatchAction {
  public void execute(DrawContext actionPort, boolean arg) {
    // Uses the action's port field, not the actionPort argument.
    port.clearAll();
  }
}
