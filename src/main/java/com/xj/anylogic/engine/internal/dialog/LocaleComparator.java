/*
 * Orders locales for a language list: the given locale first, then locales sharing its language,
 * then the rest by each one's name in its own language. For example, with de_DE this gives de_DE,
 * de, then English before français.
 */
package com.xj.anylogic.engine.internal.dialog;

import java.util.Comparator;
import java.util.Locale;

final class LocaleComparator implements Comparator {

	private final Locale locale;

	LocaleComparator(Locale l) {

		locale = l;
	}

	public final int compare(Object o1, Object o2) {

		Locale l1 = (Locale) o1;
		Locale l2 = (Locale) o2;

		if (l1.equals(locale)) {

			return -1;
		}

		if (l2.equals(locale)) {

			return 1;
		}

		final String language = locale.getLanguage();

		if (l1.getLanguage().equals(language)) {

			return -1;
		}

		if (l2.getLanguage().equals(language)) {

			return 1;
		}

		return
			l1.getDisplayLanguage(l1).compareTo(l2.getDisplayLanguage(l2));
	}
}
