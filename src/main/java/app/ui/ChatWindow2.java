package app.ui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

public class ChatWindow2 {

  public static Logger log = Logger.getLogger("Chat");
  public TextWidget currentLine;
  public TextWidget previousLine;
  public TextWidget inputField;

  public boolean lastFromSelf;
  public boolean previousFromSelf;

  public Color otherColor = Color.red;
  public Color selfColor = Color.green.darker();

  /** The construction whose connected programs hear the lines typed here; null for none. */
  public Dispatcher dispatcher;

  /**
   * Instances are built only through createWindow.
   */
  private ChatWindow2() {
    currentLine = AppFactory.createTextField(50);
    previousLine = AppFactory.createTextField(50);
    inputField = AppFactory.createTextField(50);
    currentLine.setEditable(false);
    previousLine.setEditable(false);

  }

  public static ChatWindow createWindow() {
    return buildWindow(true, null);
  }

  /**
   * The chat window of a construction: typed lines go to the programs it is connected to, and
   * lines from them are shown here (the dispatcher's pointtool).
   */
  public static ChatWindow createWindow(Dispatcher dispatcher) {
    return buildWindow(true, dispatcher);
  }

  private static ChatWindow buildWindow(boolean showAll, Dispatcher dispatcher) {
    final ChatWindow2 chat = new ChatWindow2();
    chat.dispatcher = dispatcher;
    if (dispatcher != null)
      dispatcher.pointtool = chat;
    Frame ow = ResourceImages.ownerFrame();
    final ChatWindow f2 = AppFactory.createDialog(ow, "chatFrame");

    // Non-modal, so the chat window stays open alongside the owner frame.
    f2.setModal(false);

    f2.setTitle(Messages.lookup("Chatter"));
    f2.setLayoutManager(new EasyLayout());

    chat.inputField.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        // Enter sends the text as the user's own message and clears the field.
        chat.send(chat.inputField.getText());
        chat.appendMessage(chat.inputField.getText(), true);
        chat.inputField.setText("");
      }

    });

    // When false, only the input field is shown.
    if (showAll) {
      f2.addPanel("*c*n", chat.previousLine);
      f2.addPanel("*c*n", chat.currentLine);
    }
    f2.addPanel("*c*n", chat.inputField);
    f2.pack();
    f2.setResizable(false);
    f2.addWindowListener(WindowCloseHandler.getDefault());

    return f2;
  }

  /**
   * Sends a line to the connected programs: the command "message", then the line, which they
   * show in their chat windows and status lines.
   */
  public void send(String message) {
    CommServer server = dispatcher == null ? null : dispatcher.getServer();
    if (server != null) {
      server.broadcast("message");
      server.broadcast(message);
    }
  }

  public void appendMessage(String message, boolean fromMe) {
    // Only two lines are kept: the current line moves up with its sender's colour, and the older
    // one is dropped.
    previousFromSelf = lastFromSelf;
    if (previousFromSelf)
      previousLine.setForeground(selfColor);
    else
      previousLine.setForeground(otherColor);
    previousLine.setText(currentLine.getText());
    lastFromSelf = fromMe;
    if (lastFromSelf)
      currentLine.setForeground(selfColor);
    else
      currentLine.setForeground(otherColor);
    currentLine.setText(message);

  }

}
