/*
 * Swing panel for entering a date and time in four parts: a free-text day field, month and year
 * spinners, and an hour:minute spinner, with day and month ordered to suit the locale. Every part
 * sends its change, action, key and focus-loss events back to this panel, which calls
 * getSelectedDate again to recombine the parts and mark the day field valid or invalid. The parts
 * are built lazily by their getters from initialDate, which the constructor clamps to lowerBound.
 * lowerBound also sets the earliest year the year spinner allows.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.LocaleSupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DateTimeSpinnerPanel extends JPanel implements ActionListener, FocusListener, KeyListener, ChangeListener {

	private static final long serialVersionUID = -2423074117893878829L;
	
	private final Locale locale;
	private final Date initialDate;
	private final Date lowerBound;
	
	private JTextField dayField;

	private JSpinner monthSpinner;

	private JSpinner yearSpinner;

	private JSpinner timeSpinner;
	
	DateTimeSpinnerPanel(Locale locale, Date selectedDate, Date lowerBound) {
		this.locale = locale;
		// selectedDate must be non-null: before() is called on it when a bound is given, and the
		// getters later read it as initialDate.
		if (lowerBound != null && selectedDate.before(lowerBound)) {
			selectedDate = lowerBound;
		}
		this.initialDate = selectedDate;
		this.lowerBound = lowerBound;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// need to layout the components in some order that
		// reflects the normal presentation for the user from the given locale

		if (isMonthFirstLocale(locale)) {
			add(getMonthSpinner());
			add(getDayField());
		} else {
			add(getDayField());
			add(getMonthSpinner());
		}
		add(getYearSpinner());

		add(getTimeSpinner());

		ValidationStyles.setComponentValid(this, true);
	}

	/**
	 * Formats a known date in the locale's long style and tests whether the text begins with the
	 * locale's full name of the second month. Any exception leaves month null, so the result is
	 * false and the day field goes first.
	 */
	private static boolean isMonthFirstLocale(Locale locale) {
		String date = null;
		String month = null;
		try {
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
			Calendar c = Calendar.getInstance(LocaleSupport.defaultLocale);
			EngineHelpers.clearTimeOfDay(c);
			c.set(2002, 1, 11); // Feb 11
			date = df.format(c.getTime()); // 11.02.2002, 11. Feb 2002, Feb
			// 11, 2002 or 2002. Feb 11. en_ZA
			DateFormatSymbols dfs = DateFormatSymbols.getInstance(locale);
			month = dfs.getMonths()[1]; // not a small month so take 1
		} catch (Exception e) {
		}
		// A non-null month implies date was assigned, because month is set after date inside the
		// try.
		if (month != null && date.startsWith(month)) {
			// that is Feb appears first in the date, therfore in the locale
			// month comes before day.
			return true;
		}
		// else day preceeds month or exception!
		return false;
	}

	/**
	 * Checks whether the locale's long time format of midnight contains "12".
	 */
	private static boolean uses12HourClock(Locale locale) {
		// An exception leaves the empty string, which contains no "12", so the 24-hour pattern is
		// chosen.
		String date = "";
		try {
			DateFormat df = DateFormat.getTimeInstance(DateFormat.LONG, locale);
			Calendar c = Calendar.getInstance(LocaleSupport.defaultLocale);
			EngineHelpers.clearTimeOfDay(c);
			date = df.format(c.getTime());
		} catch (Exception e) {
		}
		return date.contains("12");
	}

	private void addListeners(JTextField textField) {
		textField.addActionListener(this);
		textField.addFocusListener(this);
		textField.addKeyListener(this);
	}
	
	@Deprecated
	private static void doNothing() {
		//do nothing
	}

	final void setInteractive(boolean isInteractive) {
		ValidationStyles.setComponentValid(this, isInteractive);
	}
	
	/**
	 * @return the selected date according to the sub-components' current state.
	 */
	Date getSelectedDate() {
		// Takes YEAR from the year spinner and MONTH from the month spinner, starts from the time
		// spinner's value with seconds and milliseconds zeroed, and then applies year, month and
		// day 1. Example: year 2023, month February and day text "30" give a maximum of 28, so day
		// becomes -1, the field is marked invalid and null is returned. An outer exception also
		// returns null but leaves the field style unchanged.
		try {
			Calendar calendar = Calendar.getInstance(LocaleSupport.defaultLocale);
			
			calendar.setTime((Date)getYearSpinner().getValue());
			int year = calendar.get(Calendar.YEAR);
			
			calendar.setTime((Date)getMonthSpinner().getValue());
			int month = calendar.get(Calendar.MONTH);
			
			calendar.setTime((Date)getTimeSpinner().getValue());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// Day 1 is set before the bounds check so that the actual maximum reflects the chosen
			// month and year, not the epoch date carried by the time spinner.
			calendar.set(year, month, 1);
						
			int day = -1;
			try {
				day = Integer.parseInt(getDayField().getText());
				if (day<calendar.getActualMinimum(Calendar.DAY_OF_MONTH) || day>calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
					day = -1;
			} catch (Exception e) {
				// parseInt failed;
			}
			// This style update is the side effect that validateDate relies on, and it runs on
			// every call that gets this far.
			ValidationStyles.setFieldValid(getDayField(),day>0);
			
			if (day <=0) {
				return null;
			}
			
			calendar.set(Calendar.DAY_OF_MONTH, day);
			
			return calendar.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	@AnyLogicInternalAPI
	@Override
	public void focusGained(FocusEvent e) {
		// no-op
	}

	@AnyLogicInternalAPI
	@Override
	public void focusLost(FocusEvent e) {
		validateDate();
	}

	@AnyLogicInternalAPI
	@Override
	public void keyPressed(KeyEvent e) {
		// no-op
	}

	@AnyLogicInternalAPI
	@Override
	public void keyReleased(KeyEvent e) {
		validateDate();
	}
	
	@AnyLogicInternalAPI
	@Override
	synchronized public void addKeyListener(KeyListener l) {
		// Forwards the listener to the day field and to the text fields of the year and time
		// editors. The listener is not registered on the panel itself.
		getDayField().addKeyListener(l);

		JSpinner.DateEditor yearEditor = (JSpinner.DateEditor) getYearSpinner().getEditor();
		JFormattedTextField tf = yearEditor.getTextField();
		if (tf != null) {
			tf.addKeyListener(l);
		}

		JSpinner.DateEditor timeEditor = (JSpinner.DateEditor) getTimeSpinner().getEditor();
		tf = timeEditor.getTextField();
		if (tf != null) {
			tf.addKeyListener(l);
		}
	}
	
	@AnyLogicInternalAPI
	@Override
	synchronized public void removeKeyListener(KeyListener l) {
		getDayField().removeKeyListener(l);

		JSpinner.DateEditor yearEditor = (JSpinner.DateEditor) getYearSpinner().getEditor();
		JFormattedTextField tf = yearEditor.getTextField();
		if (tf != null) {
			tf.removeKeyListener(l);
		}

		JSpinner.DateEditor timeEditor = (JSpinner.DateEditor) getTimeSpinner().getEditor();
		tf = timeEditor.getTextField();
		if (tf != null) {
			tf.removeKeyListener(l);
		}
	}

	@AnyLogicInternalAPI
	@Override
	public void keyTyped(KeyEvent e) {
		validateDate();
	}

	@AnyLogicInternalAPI
	@Override
	public void actionPerformed(ActionEvent e) {
		validateDate();
	}

	@AnyLogicInternalAPI
	@Override
	public void stateChanged(ChangeEvent e) {
		validateDate();
	}

	/**
	 * Update the style of the day field according to whether the
	 * selected date is valid.
	 */
	private void validateDate() {
		// The result is discarded; the call is made only for the day field's style update.
		getSelectedDate();
	}
	
	private JTextField getDayField() {
		if (dayField == null) {
			Calendar calendar = Calendar.getInstance(LocaleSupport.defaultLocale);
			calendar.setTime(initialDate);
			
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Initial text is the day of month of initialDate, in a field three columns wide.
			dayField = new JTextField(String.valueOf(day),3);
			
			addListeners(dayField);
		}
		return dayField;
	}
	
	private JSpinner getMonthSpinner() {
		if (monthSpinner == null) {
			Calendar calendar = Calendar.getInstance(LocaleSupport.defaultLocale);
			
			calendar.setTime(initialDate);
			
			SpinnerDateModel dateModel = new SpinnerDateModel();
			// Stepping by MONTH makes the arrows move one month at a time.
			dateModel.setCalendarField(Calendar.MONTH);
			
			monthSpinner = new JSpinner(dateModel);
			
			JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(monthSpinner, "MMM");

			monthSpinner.setEditor(dateEditor);
			// Establish a size that accounts for all of the months, rather than the only
			// one currently selected.
			Dimension size = new Dimension();
			// Each value from the table is set as the month and the preferred size is measured,
			// keeping the largest width and height so that the spinner does not resize as the
			// month name changes.
			for (int i : EngineHelpers.indexTable) {
				calendar.set(Calendar.MONTH, i);
				monthSpinner.setValue(calendar.getTime());
				Dimension trySize = monthSpinner.getPreferredSize();
				if (trySize != null) {
					size.width = Math.max(size.width, trySize.width);
					size.height = Math.max(size.height, trySize.height);
				}
			}
			if (size.width > 0 && size.height > 0) {
				monthSpinner.setPreferredSize(size);
			}
			// Reset the month to the currently selected one.
			calendar.setTime(initialDate);
			// The value is normalised to the first day at cleared time; getSelectedDate reads only
			// MONTH from it.
			EngineHelpers.clearTimeOfDay(calendar);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			monthSpinner.setValue(calendar.getTime());

			if (dateEditor.getTextField() != null) {
				addListeners(dateEditor.getTextField());
			}
			// Listeners are added after the sizing loop and the reset, so those setValue calls do
			// not trigger validateDate.
			monthSpinner.addChangeListener(this);
			monthSpinner.addFocusListener(this);
			monthSpinner.addKeyListener(this);
		}

		return monthSpinner;
	}
	
	private JSpinner getYearSpinner() {
		if (yearSpinner == null) {
			SpinnerDateModel dateModel = new SpinnerDateModel();
			Calendar calendar = Calendar.getInstance(LocaleSupport.defaultLocale);
			// Without a bound the year model has no start; with one, it starts on January 1 of the
			// bound's year. No end is set in either case.
			if (lowerBound != null) {
				// specify the start to be the beginning of the year
				calendar.setTime(lowerBound);
				EngineHelpers.clearTimeOfDay(calendar);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, Calendar.JANUARY);
				dateModel.setStart(calendar.getTime());
			}

			// The value becomes January 1 of initialDate's year, since only YEAR is read back from
			// it.
			calendar.setTime(initialDate);
			EngineHelpers.clearTimeOfDay(calendar);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, Calendar.JANUARY);

			dateModel.setValue(calendar.getTime());

			dateModel.setCalendarField(Calendar.YEAR);

			yearSpinner = new JSpinner(dateModel);

			JSpinner.DateEditor editor = new JSpinner.DateEditor(yearSpinner, "yyyy");
			
			if (editor.getTextField() != null) {
				addListeners(editor.getTextField());
			}
			
			yearSpinner.setEditor(editor);
			
			yearSpinner.addChangeListener(this);
			yearSpinner.addFocusListener(this);
			yearSpinner.addKeyListener(this);
		}
		return yearSpinner;
	}

	private JSpinner getTimeSpinner() {
		if (timeSpinner == null) {
			
			SpinnerDateModel dateModel = new SpinnerDateModel();
	
			//Define initial time without date
			//At the bottom of the night
			Calendar cal = Calendar.getInstance(LocaleSupport.defaultLocale);
			// Only the hour and minute of initialDate are kept. They are re-applied to the epoch
			// day, so the value does not depend on the chosen date, and getSelectedDate overwrites
			// the date fields anyway.
			cal.setTime(initialDate);
			//Get hour & minute from the initial value
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			//Clear calendar
			cal.setTimeInMillis(0);
			EngineHelpers.clearTimeOfDay(cal);
			//Re-set hour & minute
			cal.set(Calendar.HOUR_OF_DAY,hour);
			cal.set(Calendar.MINUTE,minute);
			//Get time from  the calendar
			dateModel.setValue(cal.getTime());
			//Define bottom & top limits of day (without time)
	
			EngineHelpers.clearTimeOfDay(cal);
			// The range runs from that day's cleared time up to one minute before the next day
			// (adding a day and then subtracting a minute), with steps of one minute.
			dateModel.setStart(cal.getTime());
	
			cal.add(Calendar.DATE, 1);
			cal.add(Calendar.MINUTE, -1);
			dateModel.setEnd(cal.getTime());
	
			dateModel.setCalendarField(Calendar.MINUTE);
	
			timeSpinner = new JSpinner(dateModel);
	
			DateFormat.getTimeInstance(DateFormat.LONG, locale);
			// 12-hour locales get an AM/PM marker after the time
			final String format_patern = uses12HourClock(locale) ?
					"hh:mm aa" : "HH:mm";
	
			JSpinner.DateEditor editor = new JSpinner.DateEditor(timeSpinner, format_patern);
			
			if (editor.getTextField() != null) {
				addListeners(editor.getTextField());
			}
			
			timeSpinner.setEditor(editor);
			
			timeSpinner.addChangeListener(this);
			timeSpinner.addFocusListener(this);
			timeSpinner.addKeyListener(this);
		}
		return timeSpinner;
	}

	@Override
	@AnyLogicInternalAPI
	public boolean isFocusOwner() {
		// The panel counts as focused when it or any of its four parts holds focus. Calling the
		// getters here creates any part that has not been built yet.
		return (super.isFocusOwner() || getDayField().isFocusOwner() || getMonthSpinner().isFocusOwner()
				|| getTimeSpinner().isFocusOwner() || getYearSpinner().isFocusOwner());
	}

	@Override
	@AnyLogicInternalAPI
	public void requestFocus() {
		super.requestFocus();
		// Focus is then moved to the year spinner.
		getYearSpinner().requestFocus();
	}

	@SuppressWarnings("unused")
	private void addDayActionListener(ActionListener l) {
		getDayField().addActionListener(l);
	}

	@SuppressWarnings("unused")
	private void removeDayActionListener(ActionListener l) {
		getDayField().removeActionListener(l);
	}
}
