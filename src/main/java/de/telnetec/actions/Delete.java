package de.telnetec.actions;

import C.DispatchAction;
import C.Port;

/**
 * Deletes the dispatcher's current selection.
 */
public class Delete extends DispatchAction
{
	public void execute(Port p,boolean incExpert)
	{
		dispatcher.deleteSelection();
	}	
}
