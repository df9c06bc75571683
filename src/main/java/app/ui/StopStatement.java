/*
 * Script action that only redraws and reports success; reset marks it stopped, and its OpenMath
 * form is null.
 */
package app.ui;

import de.telnetec.api.Main;

import nl.tue.win.riaca.openmath.lang.OMObject;

public class StopStatement
	extends Action
{
	public boolean stopped = true;
	
    public boolean execute(Main main0)
    {
    	main0.redraw();
    	return true; 
    }
    public void reset()
    { 	stopped = true; }
    public String toString()
    { return Messages.lookup("script.stopstatement"); }
    public OMObject toOpenMath()
    { return null; }
}
