/*
 * Shows the Inspector for the application-wide AppContext singleton.
 */
package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.Inspector;
import app.ui.DrawContext;

public class Inspect extends DispatchAction
{
	public void execute(DrawContext p,boolean incExpert) {
		AppContext c = AppContext.getInstance();
		Inspector.show(c);
	}
}
