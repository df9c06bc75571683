/*
 * Zooms the view to fit its content and records the step as an undoable edit named "Fetch".
 */
package de.telnetec.actions;

import app.ui.BoundEdit;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.PortState2;

import de.telnetec.ports.EuclideanPort;

public class Fetch extends DispatchAction
{	
	public void execute(DrawContext port,boolean incExpert)
	{
	    // The PortState2 is captured before zooming; the port must be an EuclideanPort or the cast
	    // throws.
	    PortState2 sb = new PortState2((EuclideanPort)port);
	    BoundEdit edit = new BoundEdit(sb, sb, port, port, "Fetch");

		((EuclideanPort)port).zoomToContent();
		port.finishRendering();
            
	    dispatcher.history.record(edit);        
    }	
}
