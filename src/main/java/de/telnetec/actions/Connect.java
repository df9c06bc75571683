/*
 * Opens a client connection to a host. Any previous connection is closed, and the user picks an
 * address in a discovery dialog prefilled with host:port from the preferences. A socket is then
 * opened to that address and given a UTF-8 reader and writer. The socket is wrapped in a
 * CommBundle, read by a started SocketCommandHandler thread and attached to the dispatcher's
 * server, and finally an fsync line is sent.
 */
package de.telnetec.actions;

import app.ui.CommBundle;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.Preferences;
import app.ui.RendezvousConnectDialog;
import app.ui.SocketCommandHandler;
import app.ui.SwingUtil;

import de.telnetec.api.Main;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Connect extends DispatchAction {
  private static final Logger log =
    Logger.getLogger("de.telnetec.actions.Connect");
  public SocketCommandHandler listenThread = null;
  public CommBundle connection = null;

  public void execute(DrawContext actionPort, boolean arg) {
    // Only one connection is kept per action; the old one is closed before a new address is asked
    // for.
    if (connection != null) {
      connection.close();
      connection = null;
    }

    String dflt =
    Preferences.getProperty("cinderella.comm.connecthost");
    dflt += ":";
    dflt +=
      Preferences.getPropertyOrDefault("cinderella.comm.port",
        "3770");

    RendezvousConnectDialog connectDialog = null;
    Socket socket = null;
    connectDialog =
      new RendezvousConnectDialog((Frame) SwingUtil.
        frameOf(actionPort), dflt);
    connectDialog.startDiscovery();
    if (connectDialog == null) {
      log.info("connectDialog is null");
      return;
    }
    String source = connectDialog.getAddress();
    // A null address ends the action without connecting.
    if (source == null) {
      return;
    }
    int inetport = 3770;
    String host = "localhost";
    // The text is split at its first colon. host:4000 gives host and port 4000, host:abc falls
    // back to 3770, and text without a colon is all host with port 3770.
    if (source.indexOf(':') > -1) {
      host = source.substring(0, source.indexOf(':'));

      try {
        inetport =
          Integer.parseInt(source.substring(source.
            indexOf(':') + 1));
      }
      catch (NumberFormatException nfe) {
        inetport = 3770;
      }
    }
    else {
      host = source;
    }

    try {
      log.info("connecting to " + host);
      log.info("on port #" + inetport);

      socket = new Socket(InetAddress.getByName(host), inetport);
    }
    catch (IOException ioe) {
      log.debug("cannot create socket", ioe);
      Dialogs.showMessage(Localizer.lookup("connectErrorTitle"),
        Localizer.lookup("connectErrorText"), true, null,
        JOptionPane.ERROR_MESSAGE);
      return;
    }

    BufferedReader in = null;
    PrintWriter out = null;
    try {
      // Initialize streams explicitly to wire UTF-8 encoding.
      OutputStream o_stm = socket.getOutputStream();
      String encoding = "UTF-8";
      // The second argument turns on auto-flush, so each println is sent at once.
      out = new PrintWriter(new OutputStreamWriter(o_stm, encoding), true);
      InputStream i_stm = socket.getInputStream();
      in = new BufferedReader(new InputStreamReader(i_stm, encoding));
    }
    catch (IOException ioe) {
      log.debug("cannot create Reader/Writer", ioe);
    }

    connection = CommBundle.create(socket, in, out);

    // Launch input thread.
    listenThread = new SocketCommandHandler("csh-listen",
        connection,
        Main.getApi(dispatcher.kernelID));
    listenThread.start();
    dispatcher.openServer().attach(connection);

    // The fsync line goes out only after the listen thread is running and the bundle is attached
    // to the server.
    out.println("fsync");
  }
}
