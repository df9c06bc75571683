package de.telnetec.actions;

import C.BrowserLauncher;
import C.DispatchAction;
import C.Localizer;
import C.Port;
import C.Preferences;
import C.SwingUtil;

public class Contents extends DispatchAction {

    public void execute(Port actionPort, boolean sample) {
        String rel = resolveHelpUrl("manual");
        System.out.println("rel = " + rel);
        BrowserLauncher.openUrl(rel, port);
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

        // dir is prepended directly with no separator added, so it must end with one. Without an
        // install directory, the help root is used as given.
        if (dir != null) {
            rel = dir + home;
        }
        else {
            rel = home;
        }

        return Localizer.appendHelp(SwingUtil.normalizePath(rel), category);
    }

}
