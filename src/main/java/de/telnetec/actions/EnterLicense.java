/*
 * Opens the shared LicenseManager's license dialog, with the given context's frame as its owner.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.LicenseManager;
import app.ui.DrawContext;

public class EnterLicense extends DispatchAction
{
	public void execute(DrawContext p,boolean e)
	{
		LicenseManager.instance.showLicenseDialog(p.getFrame());
	}	
}
