package app.ui;

import java.applet.AppletContext;
import java.net.URL;

/**
 * The page that shows a construction in a browser: it names the construction's files by its
 * parameters, resolves them against its code and document base, shows status messages through
 * its context, and redraws when the construction asks for it.
 */
public interface AppletHost2 {

    /** The value of a parameter of the page, or null when the page sets none. */
    String getParameter(String name);

    /** Where the program's files lie; a capture file is resolved against it. */
    URL getCodeBase();

    /** Where the page lies; the sound files of a capture are resolved against it. */
    URL getDocumentBase();

    /** The browser, which shows the status messages. */
    AppletContext getAppletContext();

    /** Draws the construction anew. */
    void refresh();
}
