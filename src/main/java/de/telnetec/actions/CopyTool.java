package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Script;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The Copy Tool entry of a tool button made from a construction: puts the construction of the
 * tool on the system clipboard, as Copy puts a selection there, so that Paste inserts it. The
 * argument names the tool as DeleteToolFromToolbar's does.
 */
public class CopyTool extends DispatchAction {

	/**
	 * The macro text of the tool, as one line (Dispatcher.normalizeName).
	 */
	private String scriptName;

	public Class getArgumentType() {
		return String.class;
	}

	public void setArgument(Object argument) {
		scriptName = (String) argument;
	}

	public void execute(DrawContext port, boolean isShiftDown) {
		Script script = dispatcher.getAssignments().findCustomScript(scriptName);
		if (script == null) {
			return;
		}
		final String text = script.getSource();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { Copy.flavor, DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return Copy.flavor.equals(f) || DataFlavor.stringFlavor.equals(f);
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
