package de.telnetec.actions;

import C.ChatWindow;
import C.ChatWindow2;
import C.DispatchAction;
import C.Port;

public class Chat extends DispatchAction {
  public ChatWindow chatWindow;

  public void execute(Port actionPort, boolean arg) {
    // The window is created once and reused on later calls.
    if (chatWindow == null) {
      chatWindow = ChatWindow2.createWindow();
    }
    chatWindow.show();
  }
}
