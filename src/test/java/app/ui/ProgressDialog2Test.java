/*
 * Checks the text of ProgressDialog2, where both numbers show as doubles, as in "4.0 of 10.0
 * complete".
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import de.telnetec.NeedsDisplay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * The progress line of the progress dialog shows the current value of the total.
 */
public class ProgressDialog2Test {

	@BeforeClass
	public static void loadSettings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Test
	@Category(NeedsDisplay.class)
	public void progressShowsCurrentOfTotal() {
		ProgressDialog2 progress = new ProgressDialog2();
		progress.setTotal(10);
		progress.setCurrent(4);
		assertEquals("4.0 of 10.0 complete", progress.getText());
		// Setting only the total keeps the current value, so 4 of 10 becomes 4 of 20.
		progress.setTotal(20);
		assertEquals("4.0 of 20.0 complete", progress.getText());
	}
}
