package de.telnetec.actions;

import app.ui.ClassCache;
import app.ui.DispatchAction;
import app.ui.Inspector;
import app.ui.DrawContext;

public class Inspect extends DispatchAction
{
	/**
	 * Opens an inspector on the shared class cache.
	 */
	public void execute(DrawContext p,boolean incExpert) {
		ClassCache c = ClassCache.getInstance();
		Inspector.show(c);
	}
}
