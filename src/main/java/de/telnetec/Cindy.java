/*
 * Starts the application. It loads the default and user preferences, picks the locale, adjusts the
 * version strings for classic and demo mode, and answers the single-argument queries -version and
 * -id before any window exists. Otherwise it shows a splash window, sets up the look and feel and
 * hands the splash to a new AppContext. That context either runs or, when the arguments name a
 * startup file, hides the splash. The static initializer reads replaceLoci after loadDefaults has
 * run and before main calls loadUser.
 */
package de.telnetec;

import app.ui.AppContext;
import app.ui.AppFactory;
import app.ui.Dialogs;
import app.ui.LicenseManager;
import app.ui.LookAndFeelSetup;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ResourceImages;
import app.geometry.Settings2;
import app.ui.Version;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Locale;

import org.apache.log4j.Logger;

public class Cindy {
  private static final Logger log =
    Logger.getLogger("de.telnetec.Cindy");
  private static final Logger captureLog =
    Logger.getLogger("capture");
  /**
   * Set in main from the license check; when true, the full version string gets a DEMO suffix.
   */
  public static boolean demo = false;
  /** 
   * Value of the cinderella.replaceLoci preference.
   */
  public static final boolean replaceLoci;
  public static boolean classic = false;
  public static boolean splashEnabled = true;
  public static Thread mainThread;

  static {
    Preferences.loadDefaults();
    replaceLoci = Preferences.getBoolean("cinderella.replaceLoci");
  }

  /**
   * Builds and shows a 320 by 200 splash window centred on the screen; on a 1024 by 768 screen it
   * sits at (352, 284). When Settings2.pda is set and the screen is narrower than 320 or lower
   * than 200, the splash spans the full width instead, with a height of 200 * width / height,
   * centred vertically.
   */
  private static Window createSplashWindow() {
    Dimension screenSize =
      Toolkit.getDefaultToolkit().getScreenSize();
    Frame dummySplashWindowParent = ResourceImages.ownerFrame();
    Window splash = new Window(dummySplashWindowParent);
    splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    log.debug("setting splash bounds");
    if (Settings2.pda &&
        (screenSize.height < 200 || screenSize.width < 320)) {
      splash.setBounds(0,
        (screenSize.height - 200 * screenSize.width /
          screenSize.height) / 2,
        screenSize.width,
        200 * screenSize.width / screenSize.height);
    }
    else {
      splash.setBounds((screenSize.width - 320) / 2,
        (screenSize.height - 200) / 2, 320, 200);
    }
    
    splash.setLayout(new GridLayout(1, 1));
    log.debug("getting image");

    splash.add(AppFactory.createImageLabel("splash.png"));
    log.debug("splash visible");
    splash.setVisible(true);
    return splash;
  }

  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String s = args[i];
      System.out.println(s);
    }

    mainThread = Thread.currentThread();

    Preferences.loadUser("cinderella2");
    // The locale preference falls back to the string form of the JVM default locale, such as
    // en_US.
    String locale =
      Preferences.
        getPropertyOrDefault("cinderella.locale",
          Locale.getDefault().toString());
    Localizer.setLocaleByName(locale);

    classic = Preferences.getBoolean("cinderella.classic");

    // Classic mode rewrites both version strings before the demo check appends its suffix, so
    // classic demo mode shows both changes.
    if (classic) {
      Version.fullVersion = "1.4 (" + Version.shortVersion + ")";
      Version.shortVersion = Version.shortVersion + "C";
      log.debug("running in classic mode");
    }
    demo = LicenseManager.isUnlicensedOrExpired();
    if (demo) {
      Version.fullVersion = Version.fullVersion + "DEMO";
    }

    // The version queries run after the classic and demo adjustments, so they print the adjusted
    // strings, and they exit before any splash or window is created.
    if (args.length == 1) {
      if (args[0].equals("-version")) {
        System.out.println(Version.fullVersion);
        System.exit(0);
      }
      if (args[0].equals("-id")) {
        System.out.println(Version.shortVersion);
        System.exit(0);
      }
    }
    // With two or more arguments, the usage text is only logged at debug level and startup goes
    // on.
    if (args.length > 1) {
      log.debug(Localizer.lookup("usage"));
    }

    try {
      Window window = createSplashWindow();
      System.setProperty("java.awt.Window.locationByPlatform", "true");
      LookAndFeelSetup.setupLookAndFeel();
      AppContext applicationContext = new AppContext();
      applicationContext.attachWindow(window);
      // When the arguments contain a startup file, run is not called here and the splash is passed
      // to Settings2.hideWindow instead.
      if (AppContext.hasStartupFile(args)) {
        Settings2.hideWindow(window);
      }
      else {
        applicationContext.run();
      }
    }
    catch (Exception e) {
      // Any exception during startup is shown in a dialog and ends the process with status -1.
      Dialogs.showException(e, true, null);
      System.exit(-1);
    }
    // The listener that writes each event to the capture logger is registered only when that
    // logger has debug enabled, and only after the startup block has returned.
    if (captureLog.isDebugEnabled()) {
      AppContext.addListener(new CinderellaEventListener() {
        public void handleEvent(CinderellaEvent e) {
          getCaptureLogger().debug(e);
        }
      });
    }
  }

  /**
   * Central way to access the optional capture destination.
   */
  public static Logger getCaptureLogger() {
    return captureLog;
  }
}
