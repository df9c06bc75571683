package de.telnetec.actions;

import C.AbstractMode;
import C.BrowserLauncher;
import C.DispatchAction;
import C.Dispatcher2;
import C.Messages;
import C.ObservableValue;
import C.Port;
import C.Settings;

public class Help extends DispatchAction
{
	public void execute(Port p,boolean incExpert) {
		String root = Settings.getInstallDir();
		System.out.println("installDir = " + root);
		String key = "root.help";
		// Without an install directory the help root from the messages is used alone.
		root = (root != null ? root + Messages.lookup(key) : Messages.lookup(key));
		root = Dispatcher2.resolveUrl(root);
		System.out.println("urlBase = " + root);
		AbstractMode m = (AbstractMode)((ObservableValue)dispatcher.modeHolder).value;
		// The help page is chosen by the current mode's description.
		root = Messages.appendHelp(root, m.describe());
		System.out.println("rel = " + root);
        BrowserLauncher.openUrl(root, dispatcher);
	}
}
