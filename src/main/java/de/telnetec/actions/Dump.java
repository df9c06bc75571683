package de.telnetec.actions;

import C.DispatchAction;
import C.FileOps;
import C.Port;

public class Dump extends DispatchAction {
	public void execute(Port p, boolean incExpert)
	{
            // Same save call as DumpAs, but with the flag set to true.
            FileOps.saveDocument(dispatcher,true);
	}	
}
