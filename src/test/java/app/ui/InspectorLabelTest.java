package app.ui;

import static org.junit.Assert.assertFalse;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The inspector titles each attribute of an element with the string "inspector." followed by the
 * attribute's name; every attribute of a point, a line and a conic has such a string.
 */
public class InspectorLabelTest {

	@BeforeClass
	public static void settings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	private static void assertLabelled(PGElement element) {
		Vector attributes = element.getAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			Undoable attribute = (Undoable) attributes.elementAt(i);
			String key = "inspector." + AttributeName.attributeName(attribute);
			assertFalse(key + " has no string", AbstractInspector.localizedName(attribute).equals(key));
		}
	}

	@Test
	public void pointsLinesAndConicsHaveTheirAttributesLabelled() {
		assertLabelled(new PGPoint());
		assertLabelled(new PGLine());
		assertLabelled(new PGConic());
	}
}
