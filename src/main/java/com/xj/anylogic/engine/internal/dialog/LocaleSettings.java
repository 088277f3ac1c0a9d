/*
 * Holds one chosen UI locale and writes it to the PropertyStore; it also supplies the sorted
 * locales and display names for a language choice.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocaleSettings {
	
	private static final Map<Locale, String> displayNames;
	static {

		Map<Locale, String> dnLocal = new HashMap<Locale, String>();
		dnLocal.put(new Locale("ru", "", ""), Messages.languageRussian);
		dnLocal.put(new Locale("en", "", ""), Messages.languageEnglish);
		dnLocal.put(new Locale("de", "", ""), Messages.languageGerman);
		dnLocal.put(new Locale("it", "", ""), Messages.languageItalian);
		dnLocal.put(new Locale("pt", "BR", ""), Messages.languagePortugueseBrazil);
		
		displayNames = Collections.unmodifiableMap(dnLocal);
	}

	static Locale[] getSortedLocales() {
		
		// The clone keeps the sort from reordering the array held by LocaleSupport. The current
		// locale, then its language, come first.
		Locale[] locales = LocaleSupport.getSupportedLocales().clone();
		Locale currentLocale = LocaleSupport.getCurrentLocale();
		Arrays.sort(locales, new LocaleComparator(currentLocale));
		
		return locales;
	}

	private final Locale locale;

	public LocaleSettings() {
		this(LocaleSupport.resolveLocale());
	}

	public LocaleSettings(Locale locale) {
		this.locale = locale;
	}
	
	public final Locale getLocale() {
		return locale;
	}

	public final void save(boolean flush) {
		PropertyStore ps = PropertyStore.getInstance();
		// A null locale stores LocaleSupport.languageKey instead. With flush false the change
		// stays in memory until a later PropertyStore.save.
		ps.setProperty(LocaleSupport.defaultKey, locale != null ? locale.toString() : LocaleSupport.languageKey);
		if (flush) {
			ps.save();
		}
	}
	
	public static String getDisplayName(Locale locale) {
		// Lookup needs an exact match, so pt_BR gets its fixed label while pt_PT falls back to its
		// language name in its own language.
		String displayName = displayNames.get(locale);
		
		if (displayName == null) {
			displayName = locale.getDisplayLanguage(locale);
		}
		
		return displayName;
	}
}
