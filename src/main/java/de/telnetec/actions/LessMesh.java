package de.telnetec.actions;

import C.DispatchAction;
import C.Port;

import de.telnetec.ports.EuclideanPort;

public class LessMesh extends DispatchAction
{
	/**
	 * Requires a EuclideanPort; any other port fails the cast.
	 */
	public void execute(Port port,boolean incExpert)
	{
	    ((EuclideanPort)port).zoomOut();
	}
}
