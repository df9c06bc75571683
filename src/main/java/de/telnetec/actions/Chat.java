/*
 * Opens the dispatcher's chat window, creating it on first use and showing that same window on
 * every later call.
 */
package de.telnetec.actions;

import app.ui.ChatWindow;
import app.ui.ChatWindow2;
import app.ui.DispatchAction;
import app.ui.DrawContext;

public class Chat extends DispatchAction {
  public ChatWindow chatWindow;

  public void execute(DrawContext actionPort, boolean arg) {
    if (chatWindow == null) {
      chatWindow = ChatWindow2.createWindow(dispatcher);
    }
    chatWindow.show();
  }
}
