/*
 * Host services: text translation, the code base URL and the applet size.
 */
package app.ui;

import java.awt.Dimension;
import java.net.URL;

public interface AppletHost {

    String translate(String s1);

    URL getCodeBase();

    Dimension getAppletSize();
}
