package app.ui;

import java.util.Locale;

/**
 * Told by Localizer whenever the locale changes, so that texts can be rebuilt in the new language.
 */
public interface LocaleListener {

	public void onLocaleChanged(Locale locale);
}
