/*
 * Entry point of the application. It loads user preferences and handles "-version" and "-id" by
 * printing a version string and exiting. Otherwise it shows a splash window while the look and
 * feel and the dispatcher are set up, hides the splash, and posts a task that creates the default
 * graph algorithm on the first view. An exception during startup is shown in a dialog and ends the
 * process with status -1.
 */
package de.telnetec.visage;

import app.ui.AppContext;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.DrawContext;
import app.ui.AppFactory;
import app.ui.LookAndFeelSetup;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ResourceImages;
import app.geometry.Settings2;
import app.ui.Version;

import de.telnetec.ports.Dispatcher;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.log4j.Logger;

public class Visage
{
  private static final Logger log = Logger.getLogger(Visage.class);

  private static Window showSplash()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Frame ownerFrame=ResourceImages.ownerFrame();
    Window splash = new Window(ownerFrame);
    splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    log.debug("setting splash bounds");
    // On a small PDA screen the splash spans the full width, with height 200*width/height centered
    // vertically. For example, 240 by 180 gives a 240 by 266 window at y = -43.
    if ((Settings2.pda)&&((screenSize.height < 200) || (screenSize.width < 320)))
      splash.setBounds(0, (screenSize.height - 200 * screenSize.width / screenSize.height) / 2, screenSize.width, 200 * screenSize.width / screenSize.height);
    else {
      // Otherwise it is 320 by 200 and centered. On a 1024 by 768 screen it sits at (352, 284).
      splash.setBounds((screenSize.width - 320) / 2, (screenSize.height - 200) / 2, 320, 200);
    }

    splash.setLayout(new GridLayout(1, 1));

    log.debug("getting image");

    splash.add(AppFactory.createImageLabel("visage.png"));

    log.debug("splash visible");
    splash.setVisible(true);
    return splash;
  }


  public static void main(String[] av)
  {
    Preferences.loadUser("visage");
    if (av.length == 1) {
      if (av[0].equals("-version")) {
        System.out.println(Version.fullVersion);
        System.exit(0);
      }
      if (av[0].equals("-id")) {
        System.out.println(Version.shortVersion);
        System.exit(0);
      }
    }
    // More than one argument only logs the usage text at debug level, and startup continues.
    if (av.length > 1)
      log.debug(Localizer.lookup("usage"));
    try {
      Window splash = showSplash();
      LookAndFeelSetup.setupLookAndFeel();
      AppContext ctx = new AppContext();
      Dispatcher dispatcher = ctx.createDispatcher();

      Settings2.hideWindow(splash);


      // With no preference set the plugin key becomes "actions.CreateGraphAlgorithm()".
      String  defaultLook = Preferences.getPropertyOrDefault("visage.defaultAlgorithm", "");
      DispatchAction dInit = dispatcher.functionLoader.findPlugin("actions.CreateGraphAlgorithm(" + defaultLook + ")");

      DrawContext first = dispatcher.ports.getView(0);
      // The default algorithm is created through the task queue on view 0 rather than called
      // directly here.
      Dispatcher.taskQueue.post(DispatchAction2.obtain(dInit, first, false,dispatcher));
    } catch (Exception e) {
      Dialogs.showException(e, true, null);
      System.exit(-1);
    }
  }
}
