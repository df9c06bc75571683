package de.telnetec.actions;

import C.ClassCache;
import C.DispatchAction;
import C.Inspector;
import C.Port;

public class Inspect extends DispatchAction
{
	/**
	 * Opens an inspector on the shared class cache.
	 */
	public void execute(Port p,boolean incExpert) {
		ClassCache c = ClassCache.getInstance();
		Inspector.show(c);
	}
}
