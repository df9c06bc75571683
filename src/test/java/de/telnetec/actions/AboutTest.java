/*
 * Captures the messages of the Dialogs logger in an in-memory log4j appender while the about
 * dialog runs. It then checks that the captured about text holds the full version and the
 * licensee.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertTrue;

import app.ui.LicenseManager;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.Version;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Assume;
import org.junit.Test;

/**
 * Without a display the about box is written to the dialogs' log: it holds the version and the
 * licence state.
 */
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndTheLicence() {
		// With a display present, the test is skipped.
		Assume.assumeTrue(java.awt.GraphicsEnvironment.isHeadless());
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
		final List shown = new ArrayList();
		Logger log = Logger.getLogger("de.telnetec.controls.Dialogs");
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				shown.add(String.valueOf(e.getMessage()));
			}
			public boolean requiresLayout() {
				return false;
			}
			public void close() {
			}
		};
		// The logger's level is saved, set to INFO so that info messages reach the appender, and
		// restored in finally along with removing the appender, so the logger is left as it was
		// found.
		Level level = log.getLevel();
		log.setLevel(Level.INFO);
		log.addAppender(appender);
		try {
			About.runShowDialog(new About(), false);
		} finally {
			log.removeAppender(appender);
			log.setLevel(level);
		}
		// Keeps the last message that starts with the localized about title followed by ": ". If
		// none matches, the text stays empty and both assertions fail, showing it.
		String text = "";
		for (int i = 0; i < shown.size(); i++) {
			if (((String) shown.get(i)).startsWith(Localizer.lookup("aboutTitle") + ": ")) {
				text = (String) shown.get(i);
			}
		}
		assertTrue(text, text.indexOf("Version: " + Version.fullVersion) >= 0);
		assertTrue(text, text.indexOf(LicenseManager.getLicensee()) >= 0);
	}
}
