package app.ui;

import de.telnetec.ports.Dispatcher;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shows a web page for a construction: in the browser page that holds the construction when it
 * runs as an applet, else in the web browser of the desktop. A page that cannot be shown is
 * reported in a message.
 */
public class BrowserLauncher {

	private static final Logger log = Logger.getLogger("de.telnetec.controls.BrowserLauncher");

	private BrowserLauncher() {
	}

	public static void openUrl(String url, Object owner) {
		openUrlInFrame(url, null, owner);
	}

	/**
	 * Shows the page in the named frame of the applet's browser page; outside a browser the frame
	 * name does not matter.
	 */
	public static void openUrlInFrame(String url, String frameName, Object owner) {
		if (owner instanceof Dispatcher && ((Dispatcher) owner).appletContext != null) {
			try {
				URL u = new URL(url);
				if (frameName == null) {
					((Dispatcher) owner).appletContext.showDocument(u);
				} else {
					((Dispatcher) owner).appletContext.showDocument(u, frameName);
				}
				return;
			} catch (MalformedURLException e) {
				log.warn("not an address: " + url, e);
			}
		}
		try {
			HelpBrowser.open(url);
		} catch (IOException e) {
			log.warn("cannot show " + url, e);
			Dialogs.showMessage(Localizer.lookup("browserErrorTitle"), url, true, null,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
