package app.ui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Looks up the user-visible strings by key in the message bundle of the current locale.
 * A key that the bundle lacks is returned as it is, so plain text passes through unchanged.
 * Names, icons, tool tips, menu titles and status messages of an entry live under the entry key
 * followed by ".name", ".icon", ".tooltip", ".menu" and ".message".
 */
public class Localizer {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Localizer");

	/** Base name of the message bundle on the class path. */
	public static final String BUNDLE_NAME = "messages";

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle;

	private static final Vector listeners = new Vector();

	protected Localizer() {
	}

	/**
	 * Sets the locale from a name such as "de" or "en_US" and reloads the strings.
	 */
	public static void setLocaleByName(String name) {
		setLocale(parseLocale(name));
	}

	/**
	 * Parses "language", "language_COUNTRY" or "language_COUNTRY_variant"; null or an empty name
	 * gives the default locale.
	 */
	public static Locale parseLocale(String name) {
		if (name == null || name.trim().length() == 0) {
			return Locale.getDefault();
		}
		String[] parts = name.trim().split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}

	/**
	 * Switches to the given locale, reloads the bundle and tells every locale listener.
	 */
	public static void setLocale(Locale newLocale) {
		Vector copy;
		synchronized (Localizer.class) {
			locale = newLocale == null ? Locale.getDefault() : newLocale;
			bundle = loadBundle(locale);
			copy = (Vector) listeners.clone();
		}
		for (int i = 0; i < copy.size(); i++) {
			((LocaleListener) copy.elementAt(i)).onLocaleChanged(locale);
		}
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	public static synchronized void addListener(LocaleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public static synchronized void removeListener(LocaleListener listener) {
		listeners.removeElement(listener);
	}

	private static ResourceBundle loadBundle(Locale l) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, l);
		} catch (MissingResourceException e) {
			LOG.error("no message bundle " + BUNDLE_NAME + " for " + l);
			return null;
		}
	}

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			bundle = loadBundle(locale);
		}
		return bundle;
	}

	/**
	 * The string for the key, or the key itself when the bundle has none.
	 */
	public static String lookup(String key) {
		return lookupOrDefault(key, key);
	}

	/**
	 * The string for the key, or def when the bundle has none (def may be null).
	 */
	public static String lookupOrDefault(String key, String def) {
		if (key == null) {
			return def;
		}
		ResourceBundle b = getBundle();
		if (b != null) {
			try {
				return b.getString(key);
			} catch (MissingResourceException e) {
				LOG.debug("no string for " + key);
			}
		}
		return def;
	}

	/**
	 * The key under which the display name of an entry is stored.
	 */
	public static String nameKey(String key) {
		return key + ".name";
	}

	/**
	 * The display name of an entry; the entry key itself when none is defined.
	 */
	public static String getName(String key) {
		return lookupOrDefault(nameKey(key), key);
	}

	/**
	 * The image file name of an entry, or null when it has no icon.
	 */
	public static String getIcon(String key) {
		return lookupOrDefault(key + ".icon", null);
	}

	/**
	 * The tool tip of an entry, or null when it has none.
	 */
	public static String getTooltip(String key) {
		return lookupOrDefault(key + ".tooltip", null);
	}

	/**
	 * The title of a menu.
	 */
	public static String getMenu(String key) {
		return lookupOrDefault(key + ".menu", key);
	}

	/**
	 * A status or help message, for example the next step of a mode.
	 */
	public static String getMessage(String key) {
		return lookupOrDefault(key + ".message", "");
	}

	/**
	 * Appends the help page of a topic to a help base address; topics without an own entry
	 * (help.TOPIC) use the manual's page (help.manual), or the page named after the topic when
	 * there is no manual entry either.
	 */
	public static String appendHelp(String base, String topic) {
		String page = lookupOrDefault("help." + topic, lookupOrDefault("help.manual", topic + ".html"));
		if (base == null) {
			return page;
		}
		if (base.length() > 0 && !base.endsWith("/")) {
			base = base + "/";
		}
		return base + page;
	}
}
