/*
 * Saves the current document through FileOps.saveDocument, passing true as its flag.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.DrawContext;

public class Dump extends DispatchAction {
	public void execute(DrawContext p, boolean incExpert)
	{
            FileOps.saveDocument(dispatcher,true);
	}	
}
