package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Preferences;
import app.ui.ScriptWriter;
import app.ui.Version;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Copies the selected part of the construction to the system clipboard, written as a
 * construction file is, so that Paste can read it back. Other programs get it as plain text.
 */
public class Copy extends DispatchAction {

	private static final Logger logger = Logger.getLogger("de.telnetec.actions.Copy");

	/** The clipboard flavor of a copied construction; its data is the construction's text. */
	public static final DataFlavor flavor =
		new DataFlavor("text/x-construction; class=java.lang.String", "Construction");

	public void execute(DrawContext dc, boolean t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("//Cindy-" + Version.fullVersion);
		dispatcher.kernel.writeFigure(pw, true,
				Preferences.getBoolean("cinderella.copyLikeSketchpad"), new ScriptWriter(pw), new Vector());
		pw.flush();
		String text = sw.toString();
		logger.debug("copied " + text);
		toClipboard(text);
	}

	/**
	 * Puts a construction's text on the system clipboard, in the construction flavor and as plain
	 * text.
	 */
	static void toClipboard(final String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor, DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f) || DataFlavor.stringFlavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f)) {
					throw new UnsupportedFlavorException(f);
				}
				return text;
			}
		}, null);
	}
}
