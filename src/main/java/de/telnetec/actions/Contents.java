/*
 * Opens the help manual in a browser. resolveHelpUrl puts the install directory, when one is
 * known, in front of the localized root.help path. It then normalizes the path and lets
 * Localizer.appendHelp add the category.
 */
package de.telnetec.actions;

import app.ui.BrowserLauncher;
import app.ui.DispatchAction;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.Preferences;
import app.ui.SwingUtil;

public class Contents extends DispatchAction {

    public void execute(DrawContext actionPort, boolean sample) {
        String rel = resolveHelpUrl("manual");
        System.out.println("rel = " + rel);
        BrowserLauncher.openUrl(rel, dispatcher);
    }

    /**
     * @param category  help category, e.g. "manual"
     */
    public static String resolveHelpUrl(String category) {
        String rel;
        String dir = Preferences.getInstallDir();
        String home =
            Localizer.lookup(
                "root.help");

        // With no install directory, the localized path is used on its own.
        if (dir != null) {
            rel = dir + home;
        }
        else {
            rel = home;
        }

        return Localizer.appendHelp(SwingUtil.normalizePath(rel), category);
    }

}
