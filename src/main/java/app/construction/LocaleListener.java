package app.construction;

import java.util.Locale;

/**
 * Told by {@link Localizer#setLocale} after the message bundle of the new locale is loaded.
 */
public interface LocaleListener {

    void onLocaleChanged(Locale locale);
}
