package de.telnetec.actions;

import C.DispatchAction;
import C.FileOps;
import C.Port;

public class DumpAs extends DispatchAction
{
	public void execute(Port p,boolean incExpert)
	{
		// Same save call as Dump, but with the flag set to false.
		FileOps.saveDocument(dispatcher,false);
	}	
}
