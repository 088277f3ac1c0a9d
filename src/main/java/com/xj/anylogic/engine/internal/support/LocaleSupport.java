/*
 * Chooses the locale the engine runs in and derives localized resource names from it.
 * resolveLocale reads a language setting through SettingsProvider once. It matches that setting
 * first against the fixed supportedLocales table and then against every locale the JVM offers,
 * makes any match the JVM default, and caches the choice. getCurrentLocale falls back to the JVM
 * default when nothing matched. getLocalizedNames turns a base name into candidate file names,
 * most specific first.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

public class LocaleSupport {

	public static final String defaultKey =  new PackedString(new long[]{7031826835264645599L,7899570024561735058L,4254524092091217666L}).toString();
	
	/**
	 * The key with SettingsProvider's suffix appended, the same form getSetting uses for applet
	 * parameters and system properties.
	 */
	public static final String fullKey = defaultKey + SettingsProvider.SUFFIX;

	public static final String languageKey =  new PackedString(new long[]{8884944559574345050L,-8979721482915811906L,1545222820086496209L,7640861143215838350L}).toString();

	/**
	 * detectLocale searches this table before the JVM's full list, so an entry here wins over
	 * other available locales with the same language.
	 */
	private static final Locale supportedLocales[] = new Locale[] {
		new Locale(new PackedString(new long[]{6370453706437947423L,-6574424396292450939L}).toString()),
		new Locale(new PackedString(new long[]{-5797799414157483684L,-417254333815176470L}).toString()),
		new Locale(new PackedString(new long[]{24135028299187483L,4814853505623583665L}).toString()),
		new Locale(new PackedString(new long[]{-8982925409960831558L,5608094012810572575L}).toString()),
		new Locale(new PackedString(new long[]{6124315159069031446L,5674848896876365353L}).toString()),
		new Locale(new PackedString(new long[]{-2021530452825786200L,3224666007478044391L}).toString(), new PackedString(new long[]{1729951214199125746L,-7029605275437415137L}).toString())
	};

	/**
	 * Volatile for the double-checked lock in resolveLocale. It is written only after
	 * chosenLocale, so a thread that reads true also sees the chosen locale.
	 */
	private static volatile boolean resolved = false;

	private static Locale chosenLocale = null;
	
	/**
	 * Captured at class initialization, before resolveLocale may replace the JVM default.
	 */
	public static final Locale defaultLocale = Locale.getDefault();

	public static Locale getCurrentLocale() {
		Locale locale = resolveLocale();
		return locale == null? Locale.getDefault(): locale;
	}

	public static Locale resolveLocale() {
		if (!resolved) {
			synchronized (LocaleSupport.class) {
				if (!resolved) {
					chosenLocale = detectLocale();
					
					// Set before the setDefault attempt, so a failure there still counts as
					// resolved and is not retried.
					resolved = true;

					if (chosenLocale != null && !chosenLocale.getLanguage().equals(Locale.getDefault().getLanguage())) {
						try {
							// If changing the JVM default throws, for example under a security
							// manager, only Swing's default locale is set. Any failure other than
							// ThreadDeath is swallowed.
							Locale.setDefault(chosenLocale);
						} catch (Throwable e) {
							try {
								JComponent.setDefaultLocale(chosenLocale);
							} catch (Throwable e2) {
								EngineHelpers.rethrowIfThreadDeath(e2);
							}
							EngineHelpers.rethrowIfThreadDeath(e);
						}
					}
				}
			}
		}
		return chosenLocale;
	}

	public static Locale[] getSupportedLocales() {
		// Returns the array detectLocale searches itself, not a copy.
		return supportedLocales;
	}



	private static Locale detectLocale() {
		// The default passed is languageKey itself, so an unset setting comes back unchanged and
		// is recognized by the comparison below. Text from the first '0' character onward is
		// dropped.
		String lstr = SettingsProvider.getSetting(defaultKey, languageKey);
		int pos = lstr.indexOf('0');
		if (pos >= 0) lstr = lstr.substring(0, pos);

		Locale locale = null;
		// A setting equal to its own default leaves the locale null, which makes getCurrentLocale
		// use the JVM default.
		if (!languageKey.equals(lstr)) {
			locale = findLocale(lstr, supportedLocales);
			if (locale == null)
				locale = findLocale(lstr, Locale.getAvailableLocales());
		}
		return locale;
	}

	/**
	 * Tries an exact toString match first. Otherwise it parses language and country, ignoring any
	 * variant, and returns the first locale with the same language whose country is empty or
	 * equal. For "de_AT" over [de, de_DE], no exact match exists, and "de" matches because its
	 * country is empty.
	 */
	private static Locale findLocale(final String lstr, final Locale[] locales) {
		for (final Locale locale : locales) {
			if (locale.toString().equals(lstr))
				return locale;
		}
		
		String lang = lstr, country = "";
		int pos;
		
		if ((pos = lstr.indexOf('_')) >= 0) {
			lang = lstr.substring(0, pos);
			final int end = lstr.indexOf('_', pos + 1);
			country = end >= 0?
					lstr.substring(pos + 1, end):
					lstr.substring(pos + 1);
		}

		final Locale val = new Locale(lang, country, "");
		
		for (final Locale locale : locales) {
			boolean matches = true;

			if (locale.getCountry() != null && locale.getCountry().length() != 0)
				matches = matches && (val.getCountry().equals(locale.getCountry()));
			
			matches = matches && val.getLanguage().equals(locale.getLanguage());
			
			if (matches) 
				return locale;
		}
		
		return null;
	}

	/**
	 * Same splitting as in findLocale: "pt_BR_x" yields language "pt" and country "BR", and the
	 * variant is dropped.
	 */
	private static Locale parseLocale(final String lstr) {
		String lang = lstr, country = "";
		int pos;
		
		if ((pos = lstr.indexOf('_')) >= 0) {
			lang = lstr.substring(0, pos);
			final int end = lstr.indexOf('_', pos + 1);
			country = end >= 0?
					lstr.substring(pos + 1, end):
					lstr.substring(pos + 1);
		}
		
		return new Locale(lang, country, "");
	}
	
	/**
	 * A pattern with no country matches every country of the same language.
	 */
	private static boolean matchesLocale(Locale val, Locale pattern) {
		boolean match = true;
		
		if (pattern.getCountry() != null && pattern.getCountry().length() != 0)
			match = match && (val.getCountry().equals(pattern.getCountry()));
		
		match = match && (val.getLanguage().equals(pattern.getLanguage()));
		
		return match;
	}

	/**
	 * For base "com.x.Help", extension ".html" and locale en_US, the result is
	 * "com/x/Help_en_US.html", "com/x/Help_en.html" and "com/x/Help.html". Each step cuts the
	 * locale string at its last underscore.
	 */
	public static String[] getLocalizedNames(final String baseName, final String extension) {
		final String resourceName = baseName.replace('.', '/');
		final Locale defaultLocale = getCurrentLocale();
		final String prefix = defaultLocale.toString();
 
		final List<String> result = new ArrayList<String>(4);
 
		for (String arg = prefix;;) {
			result.add(resourceName + '_' + arg + extension);
 
			int pos;
			if((pos = arg.lastIndexOf('_')) == -1) break;
			arg = arg.substring(0, pos);
		}
 
		result.add(resourceName + extension);
		return result.toArray(new String[result.size()]);
	}

	public static boolean differsFromReferenceLanguage() {
		// Builds the same locale as the second entry of supportedLocales and compares languages
		// only, so the country does not matter.
		return !getCurrentLocale().getLanguage().equals(new Locale(new PackedString(new long[]{-5797799414157483684L,-417254333815176470L}).toString()).getLanguage());
	}
}
