/*
 * Zooms the view out; the context must be an EuclideanPort, or the cast throws.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.EuclideanPort;

public class LessMesh extends DispatchAction
{
	public void execute(DrawContext port,boolean incExpert)
	{
	    ((EuclideanPort)port).zoomOut();
	}
}
