/*
 * Shows the about dialog on a new thread. execute starts the thread, whose runnable keeps the
 * action and the flag and calls runShowDialog, which calls showDialog. The text holds the
 * localized message and the full version. When the flag is true it also holds diagnostics: free
 * memory, the listening server's port and address if there is one, and system, Java, VM and memory
 * information. License details follow.
 */
package de.telnetec.actions;

import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.LicenseManager;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.ResourceImages;
import app.geometry.Settings2;
import app.ui.Version;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class About extends DispatchAction {
  public void execute(DrawContext actionPort, boolean arg) {
    new Thread(new Runnable() {
      private final boolean show;
      private final About about;

      {
        this.about = About.this;
        this.show = arg;
      }

      public void run() {
        runShowDialog(about, show);
      }
    }).start();
  }

  private void showDialog(boolean arg) {
    final StringBuffer message =
      new StringBuffer(Localizer.lookup("aboutMessage"));
    message.append("<br>");
    message.append("Version: ");
    message.append(Version.fullVersion);
    if (arg) {
      message.append("<br>");
      // A garbage collection is requested first, so free memory is read after it.
      System.gc();
      message.append("Free Memory: ");
      message.append(Runtime.getRuntime().freeMemory());
      message.append(" bytes.");

      ServerSocket ss = null;
      // The server line is added only when the dispatcher, its server and that server's socket all
      // exist.
      if (dispatcher != null && dispatcher.getServer() != null) {
        ss = dispatcher.getServer().getSocket();
      }

      if (ss != null) {
        message.append("<br>");
        message.append("Running as server on port ");
        message.append(ss.getLocalPort());
        message.append(" on IP ");
        message.append(ss.getInetAddress().toString());
      }
      message.append("<br>");
      message.append(Settings2.getOsInfo());
      message.append("<br>");
      message.append(Settings2.getJavaInfo());
      message.append("; ");
      message.append(Settings2.getVmInfo());
      message.append("; ");
      message.append(Settings2.getMemoryInfo());
      message.append("<br>");
    }
    LicenseManager.appendLicenseInfo(message);
    message.append("</body></html");
    Dialogs.showMessage(Localizer.lookup("aboutTitle"),
      Localizer.lookup(message.toString()), true,
      new ImageIcon(
        ResourceImages.cachedImage(
          "icon.128.png")), JOptionPane.
        INFORMATION_MESSAGE);
  }

  /* Called from the thread started in execute. */
  public static void runShowDialog(About about, boolean show) {
    about.showDialog(show);
  }
}
