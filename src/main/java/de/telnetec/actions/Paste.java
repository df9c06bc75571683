package de.telnetec.actions;

import app.ui.Command;
import app.ui.Action;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.FileOps;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Paste a construction from the system clipboard.
 * 
 */
public class Paste extends DispatchAction {


	/**
	 * This action is always enabled.
	 */
	public boolean isAlwaysEnabled() {
		return true;
	}
	
	private static final Logger logger = Logger
	.getLogger("de.telnetec.actions.Paste");

	/**
	 * The Paste. Logs the flavors offered by the clipboard, then loads the
	 * content in the flavor of Copy into the construction.
	 */
	public void execute(DrawContext dc, boolean t) {

		Clipboard clipboard= Toolkit.getDefaultToolkit().getSystemClipboard();
		
		Transferable transferable= clipboard.getContents(this);

		DataFlavor[] dfs= transferable.getTransferDataFlavors();

		// This loop only logs each offered flavor and its data. Its errors are logged and never
		// stop the paste below.
		for (int i= 0; i < dfs.length; i++) {
			DataFlavor df= dfs[i];
			((Category)logger).debug("flavor = " + df);
			try {
				Object result= transferable.getTransferData(df);
				((Category)logger).debug("transferData = " + result );
			} catch (UnsupportedFlavorException ufe) {
				((Category)logger).error("error: ", ufe);
			} catch (IOException ex) {
				((Category)logger).error("error: ", ex );
			} catch (IllegalArgumentException ila) {
				((Category)logger).warn("while pasting", ila );
			}
		}

		try {
			// Only the Copy.flavor content is loaded. If the clipboard does not offer it, the
			// exception is logged and the construction is left untouched.
			Object result=
				transferable.getTransferData(Copy.flavor);

			dispatcher.lockDisplay();

			// Loading and refreshing run inside one batch, and endBatch comes after refreshFor.
			dispatcher.kernel.beginBatch();
			try {
				FileOps.loadDocumentWithMapper(dispatcher, result, false, new Hashtable());
				dispatcher.refreshFor(dc);
			} finally {
				dispatcher.kernel.endBatch();
				// rebuild ends the lockDisplay, also after a failed load.
				dispatcher.rebuild();
			}
			// Reached only after a successful load, because any exception above skips the modified
			// flag and the history record.
			dispatcher.kernel.modified= true;

			dispatcher.history.record((Command) null);
		} catch (UnsupportedFlavorException ufe) {
			((Category)logger).warn("error: ", ufe);
		} catch (IOException ex) {
			((Category)logger).error("error: ", ex );
		} catch (IllegalArgumentException ila) {
			((Category)logger).warn("while pasting", ila );
		}
	}
}
