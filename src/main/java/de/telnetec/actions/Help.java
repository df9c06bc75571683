/*
 * Opens help for the active mode in a browser. The base path is the install directory followed by
 * the localized "root.help" entry, or only that entry when there is no install directory.
 */
package de.telnetec.actions;

import app.ui.AbstractMode;
import app.ui.BrowserLauncher;
import app.ui.DispatchAction;
import app.ui.SwingUtil;
import app.ui.Messages;
import app.ui.ObservableValue;
import app.ui.DrawContext;
import app.ui.Preferences;

public class Help extends DispatchAction
{
	public void execute(DrawContext p,boolean incExpert) {
		String root = Preferences.getInstallDir();
		System.out.println("installDir = " + root);
		String key = "root.help";
		root = (root != null ? root + Messages.lookup(key) : Messages.lookup(key));
		root = SwingUtil.normalizePath(root);
		System.out.println("urlBase = " + root);
		// The current mode is read from the dispatcher's observable mode parameter, and its
		// describe() text picks the help page.
		AbstractMode m = (AbstractMode)((ObservableValue)dispatcher.modeParameter).value;
		root = Messages.appendHelp(root, m.describe());
		System.out.println("rel = " + root);
        BrowserLauncher.openUrl(root, dispatcher);
	}
}
