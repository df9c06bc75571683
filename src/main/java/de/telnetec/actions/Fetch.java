package de.telnetec.actions;

import C.BoundEdit;
import C.DispatchAction;
import C.Port;
import C.PortState2;

import de.telnetec.ports.EuclideanPort;

public class Fetch extends DispatchAction
{	
	public void execute(Port port,boolean incExpert)
	{
	    PortState2 sb = new PortState2((EuclideanPort)port);
	    // Before and after state are one object, captured before the zoom.
	    BoundEdit edit = new BoundEdit(sb, sb, port, port, "Fetch");

		((EuclideanPort)port).zoomToContent();
		port.finishRendering();
            
	    // The edit is added only after the zoom and repaint.
	    dispatcher.undoStack.addEdit(edit);        
    }	
}
