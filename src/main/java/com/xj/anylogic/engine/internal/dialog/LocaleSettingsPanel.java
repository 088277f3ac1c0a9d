/*
 * Offers a choice of locale in a combo box and turns the chosen entry into a LocaleSettings value.
 * The combo lists the sorted locales and then one extra entry with a null locale for the system
 * default. The original settings are read once when the panel is created. current starts as that
 * same object and is replaced on each save, so isModified compares the last saved locale with the
 * first one. Widgets are built lazily from getComponent, and getCombo selects the entry matching
 * current as soon as the combo exists.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class LocaleSettingsPanel extends SettingsPanel<LocaleSettings> {

	/** Combo box entry; a null locale stands for the system default. */
	private final class LocaleItem {
		
		private final Locale locale;
		private String label;
		
		/**
		 * The label comes from the locale's display name, or from the default-locale message when
		 * the locale is null.
		 */
		public LocaleItem(Locale locale) {
			this.locale = locale;
			String systemDefault;
			if (locale != null) {
				String label = LocaleSettings.getDisplayName(locale);
				systemDefault = label;
			} else {
				systemDefault = Messages.DEFAULT_LOCALE_NAME;
			}
			this.label = systemDefault;
		}
		
		public final Locale getLocale() {
			return locale;
		}
		
		@Override
		public final String toString() {
			return label;
		}

		/**
		 * Only the locale is compared, so selectCurrent can pass a freshly built item and
		 * JComboBox.setSelectedItem matches it against the listed entries by equals.
		 */
		@Override
		public final boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			LocaleItem other = (LocaleItem) obj;
			if (locale == null) {
				return other.locale == null;
			}
			return locale.equals(other.locale);
		}
	}

	private final LocaleSettings original = new LocaleSettings();
	private LocaleSettings current = original;
	private JPanel panel;
	private JLabel label;
	private JComboBox combo;

	private JPanel getPanel() {
		if (panel == null) {
	        panel = new JPanel(new BorderLayout(4, 4));
	        panel.add(getLabel(), BorderLayout.WEST);
	        panel.add(getCombo(), BorderLayout.CENTER);
		}
		return panel;
	}
	
	public LocaleSettingsPanel(ValidationDialog dialog) {
		super(dialog);
	}

	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel(Messages.LOCALE_LABEL);
		}
		return label;
	}

	private JComboBox getCombo() {
		if (combo != null) return combo;
		Locale[] locales = LocaleSettings.getSortedLocales();
        // One extra slot holds the null system-default entry after the sorted locales, so three
        // locales give four items with the default at index 3.
        LocaleItem[] items = new LocaleItem[locales.length + 1];
        int idx = 0;
        for (Locale locale : locales) {
            items[idx++] = new LocaleItem(locale);
        }
        items[idx] = new LocaleItem(null);
        combo = new JComboBox(items);
        combo.setEditable(false);
        // selectCurrent reads the combo field directly, so it must run only after combo has been
        // assigned.
        selectCurrent();
		return combo;
	}
	
	/**
	 * Requires the combo to exist already; the list entry equal to a new item built from current's
	 * locale becomes the selection.
	 */
	private void selectCurrent() {
		Locale locale = current.getLocale();
		LocaleItem selected = new LocaleItem(locale);
		combo.setSelectedItem(selected);
	}

	/**
	 * getCombo builds the combo if needed; choosing the default entry yields LocaleSettings with a
	 * null locale.
	 */
	private LocaleSettings readSelected() {
		JComboBox<LocaleItem> combo = getCombo();
		LocaleItem selected = (LocaleItem) combo.getSelectedItem();
		Locale locale = selected.getLocale();
		return new LocaleSettings(locale);
	}

	@Override
	final public String computeError() {
		return null;
	}

	@Override
	final public String getTitle() {
		return Messages.LOCALE_PANEL_TITLE;
	}

	@Override
	final public void save(boolean flush) {
		// current now holds the selected value, which isModified compares with original.
		current = readSelected();
		current.save(false);
	}

	@Override
	final void reset() {
		// Reselects the last saved locale, then marks the panel changed so the dialog
		// re-validates.
		selectCurrent();
		markChanged();
	}

	private LocaleSettings getOriginal() {
		return original;
	}

	private LocaleSettings getCurrent() {
		return current;
	}
	
	@Override
	final boolean isModified() {
		Locale oldLocale = current.getLocale();
		Locale newLocale = original.getLocale();
		return !areEqual(oldLocale, newLocale);
	}

	/**
	 * Null-safe equality in which two nulls count as equal, as when both sides are the system
	 * default.
	 */
	private static boolean areEqual(Object first, Object second) {
		if (first != null) {
			return first.equals(second);
		}
		return second == null;
	}

	@Override
	final public JComponent getComponent() {
		return getPanel();
	}

	@Override
	public final LocaleSettings getInitialValue() {
		return getOriginal();
	}

	@Override
	public final LocaleSettings getCurrentValue() {
		return getCurrent();
	}

}
