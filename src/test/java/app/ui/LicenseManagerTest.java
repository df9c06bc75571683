/*
 * Checks that LicenseManager.isValidLicense refuses three licences: a Base64 code that does not
 * fit the other fields, a code that is not Base64 at all, and an empty property set. Afterwards no
 * licence code is in the preferences and the program reports itself unlicensed.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A licence whose signature does not fit its text is refused, and the program stays a demo.
 */
public class LicenseManagerTest {

	@BeforeClass
	public static void loadSettings() {
		Preferences.loadDefaults();
	}

	/**
	 * All fields but the code are fixed, so in the first two checks only the code differs.
	 */
	private static Properties licence(String code) {
		Properties p = new Properties();
		p.setProperty("license.name", "A. User");
		p.setProperty("license.organization", "A School");
		p.setProperty("license.email", "user@school.example");
		p.setProperty("license.orderID", "1");
		p.setProperty("license.expires", "4102444800000");
		p.setProperty("license.type", "single");
		p.setProperty("license.code", code);
		return p;
	}

	@Test
	public void invalidLicenceIsRefusedAndTheProgramStaysADemo() {
		assertFalse(LicenseManager.isValidLicense(licence(Base64.getEncoder().encodeToString(new byte[46]))));
		assertFalse(LicenseManager.isValidLicense(licence("not a signature")));
		assertFalse(LicenseManager.isValidLicense(new Properties()));
		// a refused licence is not stored
		assertNull(Preferences.getProperty("license.code"));
		// Both status queries run after the refusals, so a refused licence must leave the licensed
		// state unchanged.
		assertFalse(LicenseManager.isLicensed());
		assertTrue(LicenseManager.isUnlicensedOrExpired());
	}
}
