package de.telnetec.actions;

import C.DispatchAction;
import C.Magic;
import C.Port;

public class EnterLicense extends DispatchAction
{
	public void execute(Port p,boolean e)
	{
		// The port's frame is passed as owner of the license dialog.
		Magic.instance.showLicenseDialog(p.getFrame());
	}	
}
