/*
 * Deletes whatever the dispatcher currently holds as its selection.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

public class Delete extends DispatchAction
{
	public void execute(DrawContext p,boolean incExpert)
	{
		dispatcher.deleteSelection();
	}	
}
