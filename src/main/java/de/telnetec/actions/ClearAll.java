package de.telnetec.actions;

import C.DispatchAction;
import C.Port;

public class ClearAll extends DispatchAction {
  public void execute(Port actionPort, boolean arg) {
    // Uses the action's port field, not the actionPort argument.
    port.clearAll();
  }
}
