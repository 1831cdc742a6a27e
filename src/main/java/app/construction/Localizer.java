/*
 * Looks up localized strings in the Messages resource bundle for the current locale, forming keys
 * by adding suffixes such as .name, .menu or .tooltip to an id. The bundle is loaded in a static
 * block and reloaded by setLocale, which then notifies the registered listeners. A missing key
 * falls back to the key itself, or to null for icon paths.
 */
package app.construction;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Localizer {

	private final static Logger log = Logger.getLogger("de.telnetec.controls.Intl");

	public static Locale locale;

	static {
		locale = Locale.getDefault();
		loadBundle();
	}

	private static ResourceBundle bundle;

	private static void loadBundle() {
		try {
			bundle = ResourceBundle.getBundle("Messages", locale);
		} catch (Exception e) {
			log.error("when loading Messages", e);
			// With no bundle, every lookup returns its default, so translate returns the key
			// unchanged.
			bundle = null;
		}
	}

	public static String getMessage(String id) {
		return translate(id + ".message");
	}

	public static String getName(String id) {
		return translate(nameKey(id));
	}

	public static String nameKey(String id) {
		return id + ".name";
	}

	public static String getMenuText(String id) {
		return translate(id + ".menu");
	}

	public static String getTooltip(String id) {
		return translate(id + ".tooltip");
	}

	public static String getIconPath(String id) {
		return lookup(id + ".icon", null);
	}

	public static String getShortcut(String id) {
		return translate(id + ".shortcut");
	}

	public static String translate(String id) {
		return lookup(id, id);
	}

	public static String lookup(String id, String def) {
		if (bundle != null && id != null) {
			try {
				String val = bundle.getString(id);
				if (log.isDebugEnabled()) {
					log.debug(id + " is " + val);
				}
				return val;
			} catch (MissingResourceException mre) {
				// A missing key starting with locale. yields a display name built from the rest,
				// e.g. locale.de_CH, and logs no warning.
				if (id.startsWith("locale."))
					return getDisplayName(parseLocale(id.substring("locale.".length())));
				log.warn("not internationalized: " + id);
			}
		}
		return def;
	}

	public static void setLocale(Locale l) {
		locale = l;
		loadBundle();
		notifyListeners();
	}

	public static Locale getLocale() {
		return locale;
	}

	public static Locale parseLocale(String lan) {
		// Missing parts default to language en and an empty country; an empty string gives en.
		String lang = "en";
		String cnt = "";

		StringTokenizer tok = new StringTokenizer(lan, "_");
		if (tok.hasMoreTokens())
			lang = tok.nextToken();
		if (tok.hasMoreTokens())
			cnt = tok.nextToken();

		return new Locale(lang, cnt);
	}

	private static Vector listeners = new Vector();

	/** The listener is told of every later change of the locale (setLocale). */
	public static void addListener(LocaleListener l) {
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public static void removeListener(LocaleListener l) {
		listeners.removeElement(l);
	}

	public static void notifyListeners() {
		// Listeners run in registration order; addListener skips equal entries, so each is told
		// once.
		for (int i = 0; i < listeners.size(); i++) {
			LocaleListener l = (LocaleListener) listeners.elementAt(i);
			l.onLocaleChanged(locale);
		}
	}

	public static String getDisplayName(Locale l) {
		String fromOk = l.getDisplayName(getLocale());
		String fromNatural = l.getDisplayName(l);

		String oppositLanguagePart = "/" + fromNatural;

		// The native name is appended after a slash only for another language, e.g. German in an
		// English locale gives German/Deutsch.
		if (getLocale().getLanguage().equals(l.getLanguage()))
			oppositLanguagePart = "";

		return fromOk + oppositLanguagePart;
	}
}
