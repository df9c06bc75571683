/*
 * Saves the current document through FileOps.saveDocument, passing false as its flag.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.DrawContext;

public class DumpAs extends DispatchAction
{
	public void execute(DrawContext p,boolean incExpert)
	{
		FileOps.saveDocument(dispatcher,false);
	}	
}
