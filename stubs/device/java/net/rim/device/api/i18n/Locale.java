/* Stand-in for the BlackBerry handset: the device locale, from the JVM's default locale. */
package net.rim.device.api.i18n;

public class Locale {
	private java.util.Locale _locale;

	private Locale(java.util.Locale locale) {
		_locale = locale;
	}

	public static Locale getDefaultForSystem() {
		return new Locale(java.util.Locale.getDefault());
	}

	public String getLanguage() {
		return _locale.getLanguage();
	}

	public String getDisplayLanguage() {
		return _locale.getDisplayLanguage();
	}
}
