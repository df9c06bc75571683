package app.ui;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

/**
 * Exposes an applet's parameters, size and code base as an
 * <code>AppletHost</code>.
 */
public class AppletParameters implements AppletHost {

  private Applet applet;

  public AppletParameters(Applet applet) {
    this.applet = applet;
  }

  /**
   * Returns whatever Applet.getParameter gives, which is null for a parameter the page does not
   * define.
   */
  public String translate(String s) {
    return applet.getParameter(s);
  }

  public Dimension getAppletSize() {
    return applet.getSize();
  }

  public URL getCodeBase() {
    return applet.getCodeBase();
  }

}
