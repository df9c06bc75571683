package app.ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens help pages and other addresses in the web browser of the desktop.
 */
public class HelpBrowser {

	private HelpBrowser() {
	}

	/**
	 * Shows the page of the given address in the browser.
	 * @throws IOException when there is no browser or it cannot show the page
	 */
	public static void open(String url) throws IOException {
		if (!Desktop.isDesktopSupported()
			|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("no web browser to show " + url);
		}
		try {
			Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
		} catch (URISyntaxException e) {
			throw new IOException("not an address: " + url);
		}
	}
}
