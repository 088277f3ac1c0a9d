package com.xj.anylogic.engine;

import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.Histogram2DData;
import com.xj.anylogic.engine.analysis.HistogramData;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.analysis.StatisticsDiscrete;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.annotation.code_wizard.AnylogicStandardAPI;
import com.xj.anylogic.engine.internal.annotation.code_wizard.Parameter;
import com.xj.anylogic.engine.internal.annotation.code_wizard.SelectedByDefault;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import static com.xj.anylogic.engine.internal.annotation.code_wizard.ValidatorEnum.*;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.geom.Line2D;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class Utilities extends Presentable implements AgentConstants, EnvironmentConstants {

	private static final long serialVersionUID = 6314369142765963867L;


	// -----------------------------------------------------------------------------------------------------------------
	// Errors handling.
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Creates a new RuntimeException with the given message.
	 * The caller should always throw this exception.
	 *
	 * @param message A message to pass to the RuntimeException
	 * @return A new RuntimeException
	 */
	public RuntimeException error(String message) {
		// The null argument selects the (Throwable, String) overload, so the message is passed on
		// without String.format.
		return error(null, message);
	}

	/**
	 * Creates a new RuntimeException, who's message is the String.format(message, parameters).
	 * The caller should always throw this exception.
	 *
	 * @param message    A format of the message to pass to the RuntimeException.
	 * @param parameters Parameters to pass to String.format(message, parameters)
	 * @return A new RuntimeException
	 */
	public RuntimeException error(String message, Object... parameters) {
		// Formats once and then goes through error(String); the formatted text is not formatted
		// again.
		return error(String.format(message, parameters));
	}

	public RuntimeException errorInModel(String message) {
		// The null argument selects the abstract (Throwable, String) overload, so the message is
		// not formatted.
		return errorInModel(null, message);
	}

	public RuntimeException errorInModel(String message, Object... parameters) {
		return errorInModel(String.format(message, parameters));
	}

	/**
	 * Creates a new RuntimeException with the given message and cause.
	 * The caller should always throw this exception.
	 *
	 * @param cause   The cause of the exception (a null value is permitted).
	 * @param message A message to pass to the RuntimeException.
	 * @return A new RuntimeException
	 */
	public abstract RuntimeException error(Throwable cause, String message);

	/**
	 * Creates a new RuntimeException, who's message is the String.format(message, parameters).
	 * The caller should always throw this exception.
	 *
	 * @param cause      The cause of the exception (a null value is permitted).
	 * @param message    A format of the message to pass to the RuntimeException.
	 * @param parameters Parameters to pass to String.format(message, parameters)
	 * @return A new RuntimeException
	 */
	public RuntimeException error(Throwable cause, String message, Object... parameters) {
		return error(cause, String.format(message, parameters));
	}

	public abstract RuntimeException errorInModel(Throwable cause, String message);

	public RuntimeException errorInModel(Throwable cause, String message, Object... parameters) {
		return errorInModel(cause, String.format(message, parameters));
	}

	/** Returns the current model time. */
	public double time() {
		return getEngine().time();
	}

	/** Returns the current model time. */
	@Deprecated
	public double getTime() {
		return time();
	}

	/** Returns the current model date. */
	public Date date() {
		return getEngine().date();
	}

	/** Converts the given model time to a date. */
	public Date timeToDate(double time) {
		return getEngine().timeToDate(time);
	}

	/** Converts the given date to model time. */
	public double dateToTime(Date date) {
		return getEngine().dateToTime(date);
	}

	/**
	 * Upper bound on draws in the truncated distributions' rejection loops. Reaching it throws
	 * ProbabilityDistributionInfiniteLoopException instead of looping forever on a range the
	 * variate almost never hits.
	 */
	private static final int MAX_ATTEMPTS = 10000;

//*****************************************************************************************************************************************************
//* date-time functions

	/**
	 * Value of {@link java.util.Calendar#SUNDAY}.
	 *
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int SUNDAY = Calendar.SUNDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int MONDAY = Calendar.MONDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int TUESDAY = Calendar.TUESDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int WEDNESDAY = Calendar.WEDNESDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int THURSDAY = Calendar.THURSDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int FRIDAY = Calendar.FRIDAY;
	/**
	 * @see Utilities#getDayOfWeek(Date)
	 * @see Utilities#getDayOfWeek()
	 */
	public static final int SATURDAY = Calendar.SATURDAY;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int JANUARY = 0;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int FEBRUARY = 1;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int MARCH = 2;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int APRIL = 3;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int MAY = 4;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int JUNE = 5;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int JULY = 6;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int AUGUST = 7;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int SEPTEMBER = 8;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int OCTOBER = 9;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int NOVEMBER = 10;
	/**
	 * @see Utilities#getMonth(Date)
	 * @see Utilities#getMonth()
	 */
	public static final int DECEMBER = 11;
	/**
	 * Thirteenth month value, equal to {@link java.util.Calendar#UNDECIMBER}.
	 */
	@AnyLogicLegacyAPI
	public static final int UNDECIMBER = 12;


	/**
	 * @see Utilities#getAmPm(Date)
	 * @see Utilities#getAmPm()
	 */
	public static final int AM = Calendar.AM;
	/**
	 * @see Utilities#getAmPm(Date)
	 * @see Utilities#getAmPm()
	 */
	public static final int PM = Calendar.PM;

	/**
	 * One Calendar per thread, because Calendar is mutable and every helper below repositions it
	 * before reading a field. Code that reads this calendar must set its time first and must not
	 * call another helper between setting and reading, since the helper would move it. Each
	 * thread's calendar takes its locale from LocaleSupport.defaultLocale at that thread's first
	 * use.
	 */
	private static final ThreadLocal<Calendar> calendarThreadLocal = new ThreadLocal() {

		private static Calendar createCalendar() {
			return Calendar.getInstance(LocaleSupport.defaultLocale);
		}

		@Override
		protected final Object initialValue() {
			return Calendar.getInstance(LocaleSupport.defaultLocale);
		}
	};


	/**
	 * Constant defining the year time unit used in AnyLogic.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#YEAR
	 */
	public static final int YEAR = Calendar.YEAR;

	/**
	 * Constant defining the month time unit used in AnyLogic.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#MONTH
	 */
	public static final int MONTH = Calendar.MONTH;

	/**
	 * Constant defining the week time unit used in AnyLogic.
	 * <p>
	 * The week is defined as 7 days long.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#WEEK_OF_YEAR
	 */
	public static final int WEEK = Calendar.WEEK_OF_YEAR;

	/**
	 * Constant defining the day time unit used in AnyLogic.
	 * <p>
	 * The day is defined as 24 hours long.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#DATE
	 */
	public static final int DAY = Calendar.DATE;

	/**
	 * Constant defining the hour time unit used in AnyLogic.
	 * <p>
	 * The hour is defined as 1/24th of the day.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#HOUR_OF_DAY
	 */
	public static final int HOUR = Calendar.HOUR_OF_DAY;

	/**
	 * Constant defining the minute time unit used in AnyLogic.
	 * <p>
	 * The minute is defined as 1/60th of the hour.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#MINUTE
	 */
	public static final int MINUTE = Calendar.MINUTE;

	/**
	 * Constant defining the second time unit used in AnyLogic.
	 * <p>
	 * The second is defined as 1/60th of the minute.
	 *
	 * @see #addToDate(Date date, int field, double amount)
	 * @see Calendar#SECOND
	 */
	public static final int SECOND = Calendar.SECOND;

	/**
	 * Constant defining a millisecond time unit.
	 * <p>
	 * 1 millisecond is defined as 1/1000th of the second.
	 *
	 * @see Date
	 * @see Calendar#MILLISECOND
	 */
	public static final int MILLISECOND = Calendar.MILLISECOND;

	/** Positive infinity. */
	public static final double infinity = Double.POSITIVE_INFINITY;

	/**
	 * Returns the index of a millisecond from the time of the date.
	 * <p>
	 * The millisecond is returned in the range of 0 to 999.
	 *
	 * @param date the date from which the millisecond index to retrieve
	 * @return the millisecond index of specific date.
	 * @see #getSecond(Date date)
	 */
	public static int getMillisecond(final Date date) {
		return millisecondField(date.getTime());
	}

	/**
	 * Each field helper repositions the per-thread calendar before reading it, so results never
	 * depend on an earlier call.
	 */
	static int millisecondField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * Returns the index of a second of the date.
	 * <p>
	 * The second is returned in the range of 0 to 59.
	 *
	 * @param date a date from which the second index to retrieve
	 * @return the second of the date.
	 * @see #getMillisecond(Date date)
	 */
	public static int getSecond(final Date date) {
		return secondField(date.getTime());
	}

	static int secondField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.SECOND);
	}

	/**
	 * Returns the index of the minute of a hour of the date.
	 * <p>
	 * The minute is returned in the range of 0 to 59.
	 *
	 * @param date the date from which the minute index to retrieve
	 * @return the minute of the hour of the date.
	 * @see #getHour(Date date)
	 */
	public static int getMinute(final Date date) {
		return minuteField(date.getTime());
	}

	static int minuteField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Returns the hour of AM/PM format of a date.
	 * <p>
	 * The hour is returned in the range of 0-11.
	 * For the 24 hours format, the {@link #getHourOfDay()} method should be used.
	 *
	 * @param date the date from which the hour to get.
	 * @return the hour of AM/PM format of the date.
	 * @see Utilities#getAmPm(Date)
	 */
	public static int getHour(final Date date) {
		return hourField(date.getTime());
	}

	/**
	 * Calendar.HOUR is the 12-hour field, so both midnight and noon give 0.
	 */
	static int hourField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.HOUR);
	}

	/**
	 * Indicates whether the specified date is AM or PM.
	 * <p>
	 * The {@link #AM} is returned if the specified date is before 12.00.00 of the same day, and the {@link #PM}
	 * is returned if the date is after. For example, 1-1-2010 12.00.00 is PM while 1-1-2010 11.59.59 is AM.
	 * <p>
	 * For the 24 hours format, the {@link #getHourOfDay()} method should be used.
	 *
	 * @param date the date from which the AM/PM indicator to get.
	 * @return the AM/PM indicator of the date.
	 * @see Utilities#getHour(Date)
	 */
	public static int getAmPm(final Date date) {
		return amPmField(date.getTime());
	}

	static int amPmField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.AM_PM);
	}

	/**
	 * Returns the hour of the day of the specified date for 24 hours format.
	 *
	 * @param date the date from which the hour to get.
	 * @return the hour of the day of the date for 24 hours format.
	 * @see Utilities#getHour(Date)
	 */
	public static int getHourOfDay(final Date date) {
		return hourOfDayField(date.getTime());
	}

	static int hourOfDayField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Returns the day of the week of the specified date.
	 * <p>
	 * The day is return in the range of 1 ({@link Utilities#SUNDAY}) - 7 ({@link Utilities#SATURDAY}).
	 *
	 * @param date the date from which the index of the day of the week to get.
	 * @return the day of the week of the specified date.
	 * @see Utilities#getDayOfWeek()
	 */
	public static int getDayOfWeek(final Date date) {
		return dayOfWeekField(date.getTime());
	}

	static int dayOfWeekField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns the day of the month of the specified date.
	 *
	 * @param date the date from which the index of the day of the month to get.
	 * @return the day of the month of the specified date.
	 * @see #getDayOfMonth()
	 */
	public static int getDayOfMonth(final Date date) {
		return dayOfMonthField(date.getTime());
	}

	static int dayOfMonthField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns the day of the year of the specified date.
	 * <p>
	 * The day is return in the range of 1 to 365 (or 366 for the leap year).
	 *
	 * @param date the date from which the index of the day of year to get.
	 * @return the day of the year of the specified date.
	 */
	public static int getDayOfYear(final Date date) {
		return dayOfYearField(date.getTime());
	}

	static int dayOfYearField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Returns the month of the year of the specified date.
	 *
	 * @param date the date from which the index of the month to get.
	 * @return the month of the year of the specified date.
	 * @see #getMonth()
	 */
	public static int getMonth(final Date date) {
		return monthField(date.getTime());
	}

	static int monthField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Returns the year of the specified date.
	 *
	 * @param date the date from which the index of the year to get.
	 * @return the year of the specified date.
	 * @see #getYear()
	 */
	public static int getYear(final Date date) {
		return yearField(date.getTime());
	}

	static int yearField(long timestamp) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Returns the index of a millisecond from the time of the Model's current time.
	 * <p>
	 * The millisecond is returned in the range of 0 to 999.
	 *
	 * @return the millisecond from the Model's current time.
	 * @see #getSecond()
	 */
	public int getMillisecond() {
		return getEngine().getMillisecond();
	}

	/**
	 * Returns the index of a second of the Model's time.
	 * <p>
	 * The second is returned in the range of 0 to 59.
	 *
	 * @return the second of the Model's current time.
	 * @see #getMillisecond()
	 */
	public int getSecond() {
		return getEngine().getSecond();
	}

	/**
	 * Returns the index of the minute of a hour of the Model's current time.
	 * <p>
	 * The minute is returned in the range of 0 to 59.
	 *
	 * @return the minute of the hour of the Model's current time.
	 * @see #getHour()
	 */
	public int getMinute() {
		return getEngine().getMinute();
	}

	/**
	 * Returns the hour of AM/PM format of the Model's current time.
	 * <p>
	 * For the 24 hours format, the {@link #getHourOfDay()} method should be used.
	 *
	 * @return the hour of AM/PM of Model's current time.
	 * @see #getMinute()
	 */
	public int getHour() {
		return getEngine().getHour();
	}

	/**
	 * Indicates whether the Model's current time is AM or PM.
	 * <p>
	 * For the 24 hours format, the {@link #getHourOfDay()} method should be used.
	 *
	 * @return the AM/PM indicator of the Model's current time.
	 */
	public int getAmPm() {
		return getEngine().getAmPm();
	}

	/**
	 * Returns the hour of the day of current time for 24 hours format.
	 *
	 * @return the hour of the day of the Model's current time.
	 */
	public int getHourOfDay() {
		return getEngine().getHourOfDay();
	}

	/**
	 * Returns the day of the week of the Model's current time.
	 * <p>
	 * The day is return in the range of 1 ({@link Utilities#SUNDAY}) - 7 ({@link Utilities#SATURDAY}).
	 *
	 * @return the day of the week of Model's current time.
	 * @see #getDayOfMonth()
	 */
	public int getDayOfWeek() {
		return getEngine().getDayOfWeek();
	}

	/**
	 * Returns the day of the month of the Model's current time.
	 *
	 * @return the day of the Model's current time.
	 * @see #getDayOfWeek()
	 */
	public int getDayOfMonth() {
		return getEngine().getDayOfMonth();
	}

	/**
	 * Returns the month of the year of Model's current time.
	 *
	 * @return the month of Model's current time.
	 */
	public int getMonth() {
		return getEngine().getMonth();
	}

	/**
	 * Returns the year of Model's current time.
	 *
	 * @return the Model's current time year.
	 */
	public int getYear() {
		return getEngine().getYear();
	}

	/**
	 * Converts a time interval given in specified date units to the model time units.
	 * <p>
	 * Unit is one of the {@link #YEAR}, {@link #MONTH}, {@link #WEEK}, {@link #DAY}, {@link #HOUR},
	 * {@link #MINUTE}, {@link #SECOND} or {@link #MILLISECOND}.
	 *
	 * @param field  time unit of the interval to be converted, one of the {@link #YEAR}, {@link #MONTH},
	 *               {@link #WEEK}, {@link #DAY}, {@link #HOUR}, {@link #MINUTE}, {@link #SECOND} or
	 *               {@link #MILLISECOND}
	 * @param amount time units to convert.
	 * @return time given in model time units.
	 * @see Calendar#get(int field)
	 * @see Calendar#set(int field,int value)
	 */
	public double toTimeout(int field, double amount) {
		// An infinite or NaN amount is returned unchanged, so an infinite timeout stays infinite.
		if (Double.isInfinite(amount) || Double.isNaN(amount)) return amount;
		// for milliseconds
		if (field == Calendar.MILLISECOND) {
			// getTimeUnit() is taken as the number of milliseconds in one model time unit, as the
			// TIME_UNIT_* constants and millisecond() show. For example, 500 ms with a unit of
			// seconds (1000) gives 0.5.
			return amount / getEngine().getTimeUnit();
		} else {
			// Other units are counted from the current model date through the calendar, so the
			// result depends on that date. One MONTH starting in a 28-day month, with days as the
			// time unit, gives 28.
			long currentTime = getEngine().currentTick();
			long newTime = addToTimeMillis(currentTime, field, amount);
			return (double) (newTime - currentTime) / getEngine().getTimeUnit();
		}
	}

	/**
	 * Returns the timeout from the current model time to the next moment with the given time of day
	 * (today if it is not yet passed, otherwise tomorrow).
	 * <p>
	 * For example, to schedule some activity at 1 AM each day, use scheduleIn(getTimeoutToNextTime(1, 0, 0)).
	 *
	 * @param hourOfDay hour of the day (24 hours format).
	 * @param minute    minute of the hour.
	 * @param second    second of the minute.
	 * @return time given in model time units.
	 * @see #toTimeout(int field, double amount)
	 */
	public double getTimeoutToNextTime(int hourOfDay, int minute, int second) {
		long currentTime = getEngine().currentTick();
		long newTime = nextTimeOfDay(currentTime, hourOfDay, minute, second);
		return (double) (newTime - currentTime) / getEngine().getTimeUnit();
	}

	/**
	 * Adds some time units to a date.
	 * <p>
	 * Positive amount added to a date means the result date is after the initial one, the negative the result
	 * date is before. Calling the method makes a copy of the initial date, adds the time units to it
	 * and returns updated date.
	 *
	 * @param date   a date to which time is added to.
	 * @param field  time unit to add to a date, one of the {@link #YEAR}, {@link #MONTH}, {@link #WEEK},
	 *               {@link #DAY}, {@link #HOUR}, {@link #MINUTE}, {@link #SECOND} or {@link #MILLISECOND}
	 * @param amount time units to add.
	 * @return a copy of the initial date with the added time units.
	 * @see Calendar#add(int field,int amount)
	 */
	public static Date addToDate(final Date date, int field, double amount) {
		// Unlike toTimeout, an infinite or NaN amount is rejected here, because it cannot be
		// turned into a date.
		if (Double.isInfinite(amount) || Double.isNaN(amount)) throw EngineHelpers.throwFormatted(Messages.illegalArgumentValue, "amount", amount);
		// for milliseconds
		if (field == Calendar.MILLISECOND) {
			// Milliseconds are added directly and the fraction is truncated toward zero, so 1.9
			// adds 1 ms. The given date is never modified.
			return new Date(date.getTime() + (long) amount);
		} else {
			long newTime = addToTimeMillis(date.getTime(), field, amount);
			return new Date(newTime);
		}
	}

	/**
	 * Adds the whole part of amount through the calendar, then scales the length of one more
	 * calendar step by the fractional part. The cast truncates toward zero, so the fraction has
	 * the same sign as amount and the extra step goes the same way. For example, 1.5 MONTH adds
	 * one calendar month, then half the length of the month that follows; if that month spans 28
	 * days, the half adds 14 days. For -1.5 the extra step goes one month back and half of it is
	 * subtracted.
	 */
	private static long addToTimeMillis(long currentTime, int field, double amount) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(currentTime);
		int intAmount = (int) amount;
		calendar.add(field, intAmount);
		long newTime = calendar.getTimeInMillis();

		double fraction = amount - intAmount;
		if (fraction != 0) {
			calendar.add(field, (int) Math.signum(fraction));
			long fractionTime = calendar.getTimeInMillis() - newTime;
			// The compound assignment casts the scaled step back to long, so the fractional part
			// is truncated toward zero to whole milliseconds.
			newTime += fractionTime * Math.abs(fraction);
		}
		return newTime;
	}

	/**
	 * Returns the difference between two dates in date units.
	 * <p>
	 * Unit is one of the {@link #YEAR}, {@link #MONTH}, {@link #WEEK}, {@link #DAY}, {@link #HOUR},
	 * {@link #MINUTE}, {@link #SECOND} or {@link #MILLISECOND}.
	 *
	 * @param field time unit of the difference returned, one of the {@link #YEAR}, {@link #MONTH},
	 *              {@link #WEEK}, {@link #DAY}, {@link #HOUR}, {@link #MINUTE}, {@link #SECOND} or
	 *              {@link #MILLISECOND}.
	 * @param date1 first date
	 * @param date2 second date
	 * @return date2 - date1 in specified date units.
	 * @see #differenceInDateUnits(int field, double time1, double time2)
	 */
	public static double differenceInDateUnits(int field, Date date1, Date date2) {
		return differenceInUnits(field, date1.getTime(), date2.getTime());
	}

	/**
	 * Returns the difference between two moments of model time in date units.
	 * <p>
	 * Unit is one of the {@link #YEAR}, {@link #MONTH}, {@link #WEEK}, {@link #DAY}, {@link #HOUR},
	 * {@link #MINUTE}, {@link #SECOND} or {@link #MILLISECOND}.
	 *
	 * @param field time unit of the difference returned, one of the {@link #YEAR}, {@link #MONTH},
	 *              {@link #WEEK}, {@link #DAY}, {@link #HOUR}, {@link #MINUTE}, {@link #SECOND} or
	 *              {@link #MILLISECOND}.
	 * @param time1 first moment of time
	 * @param time2 second moment of time
	 * @return time2 - time1 (difference between's moments of time) in specified date units.
	 * @see #differenceInDateUnits(int field, Date date1, Date date2)
	 */
	public double differenceInDateUnits(int field, double time1, double time2) {
		double delta = time2 - time1;
		// A NaN or infinite difference is returned unchanged instead of being converted to ticks.
		if (Double.isNaN(delta) || Double.isInfinite(delta)) return delta;
		Engine engine = getEngine();
		long time1ms = engine.timeToTick(time1);
		long time2ms = engine.timeToTick(time2);
		return differenceInUnits(field, time1ms, time2ms);
	}

	/**
	 * Returns (tick2 - tick1) in the given unit. HOUR, MINUTE, SECOND and MILLISECOND are fixed
	 * lengths and are divided directly. YEAR, MONTH, WEEK and DAY are counted in calendar steps
	 * from tick1, so month lengths and any day with a clock change are taken into account. Any
	 * other field throws IllegalArgumentException, except when the ticks are equal, which returns
	 * 0 first.
	 */
	private static double differenceInUnits(int field, long tick1, long tick2) {
		if (tick1 == tick2) return 0;
		double intervalMs = 0;
		switch (field) {
			case YEAR:
				// These fixed lengths (365-day year, 30-day month) only give a first guess of the
				// number of whole units. The loops below correct it with real calendar steps, so
				// the result does not depend on them being exact.
				intervalMs = 31536000000L;
				break;
			case MONTH:
				intervalMs = 2592000000L;
				break;
			case WEEK:
				intervalMs = 604800000;
				break;
			case DAY:
				intervalMs = 86400000;
				break;
			case HOUR:
				return (tick2 - tick1) / 3600000.0;
			case MINUTE:
				return (tick2 - tick1) / 60000.0;
			case SECOND:
				return (tick2 - tick1) / 1000.0;
			case MILLISECOND:
				return (tick2 - tick1);

			default:
				throw new IllegalArgumentException(Messages.unsupportedDateUnit);
		}
		double diff = Math.abs(tick2 - tick1);
		int diffSign = (int) Math.signum(tick2 - tick1);
		// First guess of whole units, truncated toward zero. For example, 45 days in MONTH gives 1
		// here; 12 hours in DAY gives 0.
		int diffIntervals = (int) ((tick2 - tick1) / intervalMs);
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(tick1);
		calendar.add(field, diffIntervals);
		long local_diff = calendar.getTimeInMillis() - tick1;
		// step back while the calendar interval overshoots the difference
		while (Math.abs(local_diff) > diff) {
			// One calendar unit is already longer than the whole difference, so the result is the
			// fraction of that unit. For example, 30 days against a 31-day month gives 30 / 31 ≈
			// 0.968. diff is an absolute value and local_diff carries the sign, so the result
			// keeps the sign of tick2 - tick1.
			if (Math.abs(diffIntervals) == 1) {
				return diff / local_diff;
			} else {
				diffIntervals -= diffSign;
				calendar.add(field, -diffSign);
				local_diff = calendar.getTimeInMillis() - tick1;
			}
		}
		// Steps forward one unit at a time until the next step would pass tick2. The result is the
		// whole units done plus the remainder over the length of that next unit. For example, 45
		// days from a point where the first month has 31 days and the next 30: 31 fits, 61 does
		// not, so the result is 1 + 14 / 30 ≈ 1.467. A calendar day that is 23 hours long still
		// counts as exactly 1 DAY.
		while (true) {
			calendar.add(field, diffSign);
			long Pdiff = calendar.getTimeInMillis() - tick1;
			if (Math.abs(Pdiff) > diff) {
				return (diffIntervals + (tick2 - tick1 - local_diff) / (double) Math.abs(Pdiff - local_diff));
			}
			diffIntervals += diffSign;
			local_diff = Pdiff;
		}
	}

	/**
	 * This method returns a date without a time component.
	 * <p>
	 * This method removes all the time data, like hours, minutes, seconds and milliseconds, from the date,
	 * leaving only year, month and day of month data.
	 *
	 * @param date instance of a date to drop the time from.
	 * @return new instance of a date, with the time set to the 0:00:00.000.
	 */
	public static Date dropTime(final Date date) {
		// The input date is not changed; Calendar.getTime returns a new Date.
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTime(date);
		EngineHelpers.clearTimeOfDay(calendar);
		return calendar.getTime();
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	// Console utilities
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Prints data to the 'System.out' stream.
	 * <p>
	 * Arrays are printed element by element.
	 * If you need more flexibility please use String.format() method e.g.:
	 * <code>
	 * trace("This is "+1+"st and this is "+2.045+"rd: %.1f\n", Math.PI);
	 * </code>
	 *
	 * @param data a data to be written to the 'System.out' stream.
	 * @see #traceln(Object data)
	 */
	public static void trace(Object data) {
		System.out.print(arrayToString(data));
	}

	/**
	 * Only the outer array is expanded. Nested arrays inside an Object[] are printed by their own
	 * toString.
	 */
	private static Object arrayToString(Object data) {
		if (data != null && data.getClass().isArray()) {
			Class componentType = data.getClass().getComponentType();
			if (componentType.isPrimitive()) {
				if (componentType == Integer.TYPE)
					data = Arrays.toString((int[]) data);
				else if (componentType == Double.TYPE)
					data = Arrays.toString((double[]) data);
				else if (componentType == Boolean.TYPE)
					data = Arrays.toString((boolean[]) data);
				else if (componentType == Integer.TYPE)
					data = Arrays.toString((int[]) data);
				else if (componentType == Long.TYPE)
					data = Arrays.toString((long[]) data);
				else if (componentType == Float.TYPE)
					data = Arrays.toString((float[]) data);
				else if (componentType == Short.TYPE)
					data = Arrays.toString((short[]) data);
				else if (componentType == Byte.TYPE)
					data = Arrays.toString((byte[]) data);
				else if (componentType == Character.TYPE)
					data = Arrays.toString((char[]) data);
			} else {
				data = Arrays.toString((Object[]) data);
			}
		}
		return data;
	}

	/**
	 * A single String argument picks trace(Object), not this overload, so a '%' in a plain message
	 * is printed as it is and not treated as a format.
	 */
	public static void trace(String format, Object... parameters) {
		trace(String.format(format, parameters));
	}

	/**
	 * Prints data and a line separator to the 'System.out' stream.
	 * <p>
	 * Arrays are printed element by element.
	 * If you need more flexibility please use String.format() method e.g.:
	 * <code>
	 * traceln(String.format("This is %dst and this is %.2frd", 1, 2.045));
	 * </code>
	 * @param data a data to be written to the 'System.out' stream.
	 * @see #trace(Object data)
	 */
	public static void traceln(final Object data) {
		System.out.println(arrayToString(data));
	}

	/**
	 * Prints newline separator to the 'System.out' stream.
	 */
	public static void traceln() {
		System.out.println();
	}

	public static void traceln(String format, Object... parameters) {
		traceln(String.format(format, parameters));
	}

	//*****************************************************************************************************************************************************
	//* Random generator functions of distributions

	/**
	 * Sets the default random generator of the engine.
	 * <p>
	 * The random generator is used by the random distribution methods of this class which
	 * do not take a generator as a parameter, e.g. {@link #uniform()}, {@link #normal()} and so on.
	 *
	 * @param rng the random generator
	 */
	public void setDefaultRandomGenerator(Random rng) {
		getEngine().setDefaultRandomGenerator(rng);
	}

	/**
	 * Returns the default random generator of the engine.
	 * @see #setDefaultRandomGenerator(Random random)
	 */
	public Random getDefaultRandomGenerator() {
		return getEngine().getDefaultRandomGenerator();
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from 0 to 1 (including 0).
	 *
	 * @see #uniform(double max)
	 * @see #uniform(double min, double max)
	 */
	public double uniform() {
		return uniform(getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from 0 to 1 (including 0).
	 *
	 * @see #uniform()
	 */
	public static double uniform(Random rng) {
		return rng.nextDouble();
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from 0 to 1 (excluding 0).
	 *
	 * @see #uniform_pos(Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Uniform (positive)")
	public double uniform_pos() {
		return uniform_pos(getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from 0 to 1 (excluding 0).
	 *
	 * @see #uniform_pos()
	 */
	public static double uniform_pos(Random rng) {
		double a;
		// Keeps drawing until the generator returns a nonzero value, because callers take
		// logarithms or negative powers of the result.
		while ((a = uniform(rng)) == 0) {
		}
		return a;
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from 0 to max_value (including 0).
	 *
	 * @param max_value maximum possible value.
	 * @see #uniform()
	 * @see #uniform(double min, double max)
	 */
	public double uniform(double max_value) {
		return uniform(getEngine().getDefaultRandomGenerator()) * max_value;
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from min to max (including min).
	 *
	 * @param min minimum possible value.
	 * @param max maximum possible value.
	 * @see #uniform()
	 * @see #uniform(double max)
	 */
	@AnylogicStandardAPI
	public double uniform(@Parameter(defaultValue = "0", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min, @Parameter(defaultValue = "1") double max) {
		return uniform(getEngine().getDefaultRandomGenerator()) * (max - min) + min;
	}

	/**
	 * Continuously distributed random value with uniform distribution
	 * on the interval from min to max (including min).
	 *
	 * @param min minimum possible value.
	 * @param max maximum possible value.
	 * @see #uniform(double min, double max)
	 */
	public static double uniform(double min, double max, Random rng) {
		return uniform(rng) * (max - min) + min;
	}

	/**
	 * Discretely distributed random value with uniform distribution
	 * on the interval from 0 to max_value.
	 *
	 * @param max_value maximum possible value.
	 * @see #uniform_discr(int min, int max, Random rng)
	 */
	public int uniform_discr(int max_value) {
		return uniform_discr(0, max_value, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Discretely distributed random value with uniform distribution
	 * on the interval from min to max.
	 *
	 * @param min minimum possible value.
	 * @param max maximum possible value.
	 * @see #uniform_discr(int min, int max, Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Uniform (discrete)")
	public int uniform_discr(@Parameter(defaultValue = "0", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_INT) int min,
							 @Parameter(defaultValue = "1", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_INT) int max) {
		return uniform_discr(min, max, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Discretely distributed random value with uniform distribution
	 * on the interval from min to max.
	 *
	 * @param min minimum possible value.
	 * @param max maximum possible value.
	 * @see #uniform_discr(int min, int max)
	 */
	public static int uniform_discr(int min, int max, Random rng) {
		// u * (max - min + 1) lies in [0, max - min + 1), so after truncation both min and max can
		// occur. For example, min 1 and max 6 give 1 to 6, each equally likely.
		return (int) (uniform(rng) * (max - min + 1)) + min;
	}

	/**
	 * Returns a random AnyLogic's {@link Color color}.
	 *
	 * @return a random color.
	 */
	public Color randomColor() {
		// uniform_discr includes its upper bound, so the index drawn is 0 to 139 inclusive.
		return UtilitiesColor.getStandardColor(uniform_discr(139));
	}

	/**
	 * Boolean value TRUE.
	 * The method returns true with the specified probability and false otherwise.
	 *
	 * @param probability True probability.
	 * @see #randomFalse(double probability)
	 */
	@AnylogicStandardAPI(readableName = "Random TRUE")
	public boolean randomTrue(@Parameter(defaultValue = "0.3", validator = BEETWEEN_ZERO_AND_ONE) double probability) {
		return randomTrue(probability, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Boolean value TRUE.
	 * The method returns true with the specified probability and false otherwise.
	 *
	 * @param probability True probability.
	 * @see #randomTrue(double probability)
	 */
	public static boolean randomTrue(double probability, Random rng) {
		// A probability of 0 or less never returns true, and 1 or more always does.
		if (uniform(rng) < probability) {
			return true;
		}
		return false;
	}

	/**
	 * Boolean value FALSE.
	 * The method returns false with the specified probability and true otherwise.
	 *
	 * @param probability False probability.
	 * @see #randomTrue(double probability)
	 */
	@AnylogicStandardAPI(readableName = "Random FALSE")
	public boolean randomFalse(@Parameter(defaultValue = "0.3", validator = BEETWEEN_ZERO_AND_ONE) double probability) {
		return randomFalse(probability, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Boolean value FALSE.
	 * The method returns false with the specified probability and true otherwise.
	 *
	 * @param probability False probability.
	 * @see #randomTrue(double probability)
	 */
	public static boolean randomFalse(double probability, Random rng) {
		// For the same draw, this returns the opposite of randomTrue(probability).
		if (uniform(rng) >= probability) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a random element from the given collection using a uniform discrete distribution.
	 *
	 * @see #randomFrom(Collection elements)
	 */
	@SuppressWarnings("unchecked")
	@AnyLogicLegacyAPI
	public <T> T getRandom(Collection<T> elements) {
		return randomFrom(elements);
	}

	/**
	 * Returns a random element from the given collection using a uniform discrete distribution.
	 *
	 * @see #randomFrom(Collection)
	 */
	@SuppressWarnings("unchecked")
	@AnyLogicLegacyAPI
	public static <T> T getRandom(Collection<T> elements, Random rng) {
		return randomFrom(elements, rng);
	}

	/**
	 * Returns a random element from the given collection using a uniform discrete distribution.
	 *
	 * @param elements elements to chose from.
	 * @see #randomFrom(Collection, Random)
	 * @see Collection
	 */
	public <T> T randomFrom(Collection<T> elements) {
		return randomFrom(elements, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Returns a random element from the given collection using a uniform discrete distribution.
	 *
	 * @param elements elements to chose from.
	 * @param rng random number generator to use.
	 * @see #randomFrom(Collection) 
	 */
	public static <T> T randomFrom(Collection<T> elements, Random rng) {
		// An empty collection returns null without drawing.
		if (elements.isEmpty()) {
			return null;
		}
		int index = uniform_discr(0, elements.size() - 1, rng);
		if (elements instanceof List) {
			return ((List<T>) elements).get(index);
		} else {
			Iterator<T> iterator = elements.iterator();
			// For a collection that is not a List, the iterator is advanced index times, so the
			// chosen element depends on the iteration order.
			for (; index > 0; index--) {
				iterator.next();
			}
			return iterator.next();
		}
	}

	/**
	 * Returns a random element from the given array using a uniform discrete distribution.
	 *
	 * @param elements elements to chose from.
	 * @see #randomFrom(Object[] elements, Random rng)
	 */
	public <T> T randomFrom(T[] elements) {
		return randomFrom(elements, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Returns a random element from the given array using a uniform discrete distribution.
	 *
	 * @param elements elements to chose from.
	 * @param rng random number generator to use.
	 * @see #randomFrom(Object[])
	 */
	public static <T> T randomFrom(T[] elements, Random rng) {
		if (elements.length == 0) {
			return null;
		}
		return elements[uniform_discr(0, elements.length - 1, rng)];
	}

	/**
	 * Returns a random element from the elements of given Enum using a uniform discrete distribution.
	 *
	 * @param enumClass an enum class whose elements will be chosen from.
	 * @see #randomFrom(Class enumClass, Random rng)
	 */
	public <T extends Enum<T>> T randomFrom(Class<T> enumClass) {
		return randomFrom(enumClass, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Returns a random element from values of given Enum using a uniform discrete distribution.
	 *
	 * @param enumClass an enum class whose elements will be chosen from.
	 * @see #randomFrom(Class enumClass)
	 */
	public static <T extends Enum<T>> T randomFrom(Class<T> enumClass, Random rng) {
		// An enum without constants gives an empty array, so the result is null.
		return randomFrom(enumClass.getEnumConstants(), rng);
	}

	/**
	 * Shuffles the List using the default random generator.
	 *
	 * @param list a list of elements to be shuffled.
	 */
	public void shuffle(List<?> list) {
		Collections.shuffle(list, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Bernoulli distribution with specified probability of success.
	 * <p>
	 * Returns 1 with probability of probability and 0 with probability(1 -
	 * probability).
	 *
	 * @param probability probability value.
	 * @return 1 with probability of probability and 0 with probability(1 -
	 * probability).
	 * @see #bernoulli(double probability, Random rng)
	 */
	@AnylogicStandardAPI
	public int bernoulli(@Parameter(defaultValue = "0.7", validator = BEETWEEN_ZERO_AND_ONE) double probability) {
		return bernoulli(probability, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Bernoulli distribution with specified probability of success.
	 * <p>
	 * Returns 1 with probability of probability and 0 with probability(1 -
	 * probability).
	 *
	 * @param probability probability value.
	 * @see #bernoulli(double probability)
	 * @return 1 with probability of probability and 0 with probability(1 -
	 * probability).
	 */
	public static int bernoulli(double probability, Random rng) {
		if (uniform(rng) < probability) {
			return 1;
		}
		return 0;
	}

	/**
	 * Beta distribution.
	 * This is 2-parameter model (shape1 and shape2) of Beta function with values in range
	 * [0, 1] and with probability density function defined as
	 * <p>
	 * <pre>
	 * x^(shape1 - 1) * (1 - x)^(shape2 - 1) / B(shape1, shape2)
	 * </pre>
	 * <p>
	 * where B(shape1, shape2) is Beta function.
	 *
	 * @param shape1 first parameter of Beta function.
	 * @param shape2 second parameter of Beta function.
	 * @return value of Beta distribution.
	 * @see #beta(double shape1, double shape2, double min, double max, Random rng)
	 */
	public double beta(double shape1, double shape2) {
		return beta(shape1, shape2, 0, 1, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Beta distribution scaled to the range [min, max].
	 *
	 * @param shape1 first parameter of Beta function.
	 * @param shape2 second parameter of Beta function.
	 * @param min    minimum value.
	 * @param max    maximum value.
	 * @return value of Beta distribution.
	 * @see #beta(double shape1, double shape2)
	 */
	@AnylogicStandardAPI
	public double beta(@Parameter(defaultValue = "2", validator = GREATER_THAN_ZERO_DOUBLE) double shape1,
					   @Parameter(defaultValue = "4", validator = GREATER_THAN_ZERO_DOUBLE) double shape2,
					   @Parameter(defaultValue = "5", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
					   @Parameter(defaultValue = "10", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double max) {
		return beta(shape1, shape2, min, max, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Beta distribution scaled to the range [min, max].
	 *
	 * @param shape1 first parameter of Beta function.
	 * @param shape2 second parameter of Beta function.
	 * @param min    minimum value.
	 * @param max    maximum value.
	 * @param rng    random number generator.
	 * @return value of Beta distribution.
	 * @see #beta(double shape1, double shape2)
	 */
	public static double beta(double shape1, double shape2, double min, double max, Random rng) {
		// The ratio g1 / (g1 + g2) of two independent unit-scale Gamma variates is a Beta(shape1,
		// shape2) variate on [0, 1]. It is then scaled to [min, max].
		double g1 = gamma(shape1, 1, 0, rng);
		double g2 = gamma(shape2, 1, 0, rng);
		return (g1 / (g1 + g2)) * (max - min) + min;
	}

	/**
	 *  Beta distribution. This is truncated distribution.
	 * @see #beta(double shape1, double shape2)
	 */
	@AnylogicStandardAPI(truncated = true)
	public double beta(@Parameter(defaultValue = "5", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
					   @Parameter(defaultValue = "10") double max,
					   @Parameter(defaultValue = "2", validator = GREATER_THAN_ZERO_DOUBLE) double shape1,
					   @Parameter(defaultValue = "4", validator = GREATER_THAN_ZERO_DOUBLE) double shape2,
					   @Parameter(defaultValue = "7") double shift,
					   @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return beta(min, max, shape1, shape2, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Beta distribution. This is truncated distribution.
	 * The Beta variate in [0, 1] is multiplied by stretch, increased by shift and
	 * regenerated until it falls into [min, max].
	 *
	 * @param min    minimum value of the distribution.
	 * @param max    maximum value of the distribution.
	 * @param shape1 first parameter of Beta function.
	 * @param shape2 second parameter of Beta function.
	 * @param shift  value which added to generated random value of distribution.
	 * @param stretch value which multiply to generated random value of distribution.
	 * @param rng    random number generator.
	 * @return value of the truncated Beta distribution.
	 * @see #beta(double shape1, double shape2)
	 */
	public static double beta(double min, double max, double shape1, double shape2, double shift, double stretch, Random rng) {
		// Truncated distributions share these steps. The bounds are swapped if given in reverse,
		// and equal bounds return min without drawing, so the generator is not advanced.
		// Parameters whose shifted and stretched support misses [min, max] throw. The variate is
		// then redrawn until it falls in [min, max], with at most MAX_ATTEMPTS tries.
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// For a positive stretch the support is [shift, shift + stretch], and for a negative one
		// it is [shift + stretch, shift]. This throws when that interval lies wholly outside [min,
		// max] or only touches it. A zero stretch passes only when shift lies strictly inside, and
		// then every draw returns shift.
		if (((shift >= max || stretch + shift <= min) && stretch >= 0)
				|| (stretch <= 0 && (shift <= min || stretch + shift >= max))) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = beta(shape1, shape2, 0, 1, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Binomial distribution with a single try.
	 * This method returns either 1 or 0 according to the specified probability.
	 *
	 * @param probability probability value.
	 * @return 1 with the given probability, 0 otherwise.
	 * @see #binomial(double probability, int n, Random rng)
	 */
	public int binomial(double probability) {
		return binomial(probability, 1, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Binomial distribution of number of successes within n tries with fixed
	 * probability of success.
	 *
	 * @param probability probability value.
	 * @param n           number of experiments.
	 * @return number of successes within n tries.
	 * @see #binomial(double probability, int n, Random rng)
	 */
	@AnylogicStandardAPI
	public int binomial(@Parameter(defaultValue = "0.3", validator = BEETWEEN_ZERO_AND_ONE) double probability, @Parameter(defaultValue = "10", validator = GREATER_THAN_ZERO_INT) int n) {
		return binomial(probability, n, getEngine().getDefaultRandomGenerator());
	}

	/** Binomial distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true)
	public double binomial(@Parameter(defaultValue = "0", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
						   @Parameter(defaultValue = "10") double max,
						   @Parameter(defaultValue = "0.3", validator = BEETWEEN_ZERO_AND_ONE) double probability,
						   @Parameter(defaultValue = "10", validator = GREATER_THAN_ZERO_DOUBLE) double n,
						   @Parameter(defaultValue = "5") double shift,
						   @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return binomial(min, max, probability, n, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Binomial distribution of number of successes within n tries with fixed
	 * probability of success.
	 *
	 * @param probability probability value.
	 * @param n           number of experiments.
	 * @param rng         random number generator.
	 * @return number of successes within n tries.
	 * @see #binomial(double probability, int n)
	 */
	public static int binomial(double probability, int n, Random rng) {
		// Counts successes in n tries, each succeeding with the given probability. While n is
		// above 10, the sample is split at the j-th smallest of n uniforms, which is a Beta(j, n +
		// 1 - j) variate, so only one side of the split stays to be simulated. When the loop ends,
		// at most 10 plain trials are left. If n is 0 or negative, the result is 0. A probability
		// of 1 or more counts every try; 0 or less counts none.
		int m = 0;
		// If experiments count too big, split the experiments using a Beta variate
		while (n > 10) {
			int j = 1 + n / 2;
			int l = n + 1 - j;
			double x = beta(j, l, 0, 1, rng);
			// The split point is at or above the probability, so all successes are among the j - 1
			// uniforms below it. Those are uniform on [0, x), so each one succeeds with
			// probability probability / x. For example, with n = 20: j = 11 and 10 tries remain.
			if (x >= probability) {
				n = j - 1;
				probability /= x;
			} else {
				// The split point is below the probability, so it and the j - 1 uniforms under it
				// are all successes. The l - 1 uniforms above it are uniform on (x, 1) and succeed
				// with (probability - x) / (1 - x). For example, with n = 20: 11 successes are
				// counted and 9 tries remain.
				m += j;
				n = l - 1;
				probability = (probability - x) / (1 - x);
			}
		}
		for (int i = 0; i < n; i++) {
			double u = uniform(rng);
			if (u < probability) {
				m++;
			}
		}
		return m;
	}

	/** Binomial distribution. This is truncated distribution.
	 * @see #binomial(double probability, int n, Random rng)
	 */
	public static double binomial(double min, double max, double probability, double n, double shift, double stretch,
								  Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// n is rounded to the nearest integer count of tries; for example, 9.5 becomes 10.
		int nn = roundToInt(n);
		// The support is [shift, shift + stretch * nn], and both ends can be reached, so a range
		// that only touches it is accepted here.
		if (((shift > max || stretch * nn + shift < min) && stretch >= 0)
				|| (stretch <= 0 && (shift < min || stretch * nn + shift > max))) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = binomial(probability, nn, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Cauchy distribution with location 0.
	 *
	 * @param scale positive scale parameter of distribution.
	 * @return value of the Cauchy distribution.
	 * @see #cauchy(double scale, double location, Random rng)
	 */
	public double cauchy(double scale) {
		return cauchy(scale, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Cauchy distribution.
	 *
	 * @param scale    positive scale parameter of distribution.
	 * @param location location parameter of distribution.
	 * @return value of the Cauchy distribution.
	 * @see #cauchy(double scale)
	 * @see #cauchy(double scale, double location, Random rng)
	 */
	@AnylogicStandardAPI
	public double cauchy(@Parameter(defaultValue = "1", validator = GREATER_THAN_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "0") double location) {
		return cauchy(scale, location, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Cauchy distribution.
	 *
	 * @param scale    scale parameter of distribution.
	 * @param location location parameter of distribution.
	 * @param rng      random number generator.
	 * @return value of the Cauchy distribution.
	 * @see #cauchy(double scale)
	 * @see #cauchy(double scale, double location)
	 */
	public static double cauchy(double scale, double location, Random rng) {
		double u;
		// u = 0.5 is redrawn, because π·u would then sit at the pole of the tangent.
		while ((u = uniform(rng)) == 0.5) {
		}
		return scale * Math.tan(Math.PI * u) + location;
	}

	/**
	 * Chi-Squared distribution.
	 * This distribution is derived from Gamma distribution as following:
	 *
	 * <pre>
	 * Chisqd(degOfFreedom) = 2 * Gamma(degOfFreedom / 2, 1) + shift
	 * </pre>
	 *
	 * @param degOfFreedom degree of freedom.
	 * @return value of Chi-Squared distribution.
	 * @see #chi2(double degOfFreedom, double shift, Random rng)
	 */
	public double chi2(double degOfFreedom) {
		return chi2(degOfFreedom, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Chi-Squared distribution.
	 * This distribution is derived from Gamma distribution as following:
	 *
	 * <pre>
	 * Chisqd(degOfFreedom) = 2 * Gamma(degOfFreedom / 2, 1) + shift
	 * </pre>
	 *
	 * @param degOfFreedom degree of freedom.
	 * @param shift        value which added to generated random value of distribution.
	 * @return value of Chi-Squared distribution.
	 * @see #chi2(double degOfFreedom)
	 * @see #chi2(double degOfFreedom, double shift, Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Chi Squared")
	public double chi2(@Parameter(defaultValue = "1") double degOfFreedom, @Parameter(defaultValue = "0") double shift) {
		return chi2(degOfFreedom, shift, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Chi-Squared distribution.
	 * This distribution is derived from Gamma distribution as following:
	 *
	 * <pre>
	 * Chisqd(degOfFreedom) = 2 * Gamma(degOfFreedom / 2, 1) + shift
	 * </pre>
	 *
	 * @param degOfFreedom degree of freedom.
	 * @param shift        value which added to generated random value of distribution.
	 * @param rng          random number generator.
	 * @return value of Chi-Squared distribution.
	 * @see #chi2(double degOfFreedom)
	 * @see #chi2(double degOfFreedom, double shift)
	 */
	public static double chi2(double degOfFreedom, double shift, Random rng) {
		// An odd number of degrees of freedom gives a half-integer shape. For example, 3 becomes
		// gamma(1.5), that is gammaInteger(1) + gamma_frac(0.5).
		return 2 * gamma(degOfFreedom / 2, 1, 0, rng) + shift;
	}

	/**
	 * Erlang distribution.
	 * This is 2-parameter model with continuous variable and parameter shape as natural number.
	 *
	 * @param scale a parameter of scale of distribution.
	 * @param shape shape parameter.
	 * @return value of Erlang distribution.
	 * @see #erlang(double scale, int shape, double shift, Random rng)
	 */
	public double erlang(double scale, int shape) {
		return erlang(scale, shape, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Erlang distribution.
	 * This is 2-parameter model with continuous variable and parameter shape as natural number.
	 *
	 * @param scale a parameter of scale of distribution.
	 * @param shape shape parameter.
	 * @param shift a value which added to generated random value of distribution
	 * @return value of Erlang distribution.
	 * @see #erlang(double scale, int shape)
	 * @see #erlang(double scale, int shape, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double erlang(@Parameter(defaultValue = "1", validator = GREATER_THAN_ZERO_DOUBLE) double scale,
						 @Parameter(defaultValue = "5", validator = GREATER_THAN_ZERO_INT) int shape,
						 @Parameter(defaultValue = "0") double shift) {
		return erlang(scale, shape, shift, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Erlang distribution.
	 * This is 2-parameter model with continuous variable and parameter shape as natural number.
	 *
	 * @param scale a parameter of scale of distribution.
	 * @param shape shape parameter.
	 * @param shift a value which added to generated random value of distribution
	 * @param rng   random number generator.
	 * @return value of Erlang distribution.
	 * @see #erlang(double scale, int shape)
	 */
	public static double erlang(double scale, int shape, double shift, Random rng) {
		// An integer shape always takes the gammaInteger path of gamma.
		return gamma(shape, scale, 0, rng) + shift;
	}

	/**
	 * Exponential distribution with rate parameter equal to 1.
	 * 
	 * @return value of exponential distribution.
	 * @see #exponential(double rate, double shift, Random rng)
	 */
	public double exponential() {
		return exponential(1, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Exponential distribution with the given rate (the mean is 1 / rate).
	 *
	 * @param rate rate of distribution.
	 * @return value of exponential distribution.
	 * @see #exponential(double rate, double shift, Random rng)
	 */
	public double exponential(double rate) {
		return exponential(rate, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Exponential distribution with the given rate (the mean is 1 / rate) and shift.
	 *
	 * @param rate  rate of distribution.
	 * @param shift value which added to generated random value of distribution.
	 * @return value of exponential distribution.
	 * @see #exponential(double rate, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double exponential(@Parameter(defaultValue = "1", validator = NOT_EQUALS_TO_ZERO_DOUBLE) double rate, @Parameter(defaultValue = "0") double shift) {
		return exponential(rate, shift, getEngine().getDefaultRandomGenerator());
	}

	/** Exponential distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true)
	public double exponential(@Parameter(defaultValue = "0", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
							  @Parameter(defaultValue = "10") double max,
							  @Parameter(defaultValue = "5") double shift,
							  @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return exponential(min, max, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Exponential distribution with the given rate (the mean is 1 / rate).
	 * To obtain exponentially distributed value, uniformly distributed in
	 * interval (0, 1) values are used.
	 *
	 * @param rate  rate of distribution.
	 * @param shift value which added to generated random value of distribution.
	 * @param rng   random number generator.
	 * @return value of exponential distribution.
	 * @see #exponential(double rate)
	 * @see #exponential(double rate, double shift)
	 */
	public static double exponential(double rate, double shift, Random rng) {
		// -ln(U) / rate with U in (0, 1). For example, rate 2 and U = e^-1 give 0.5. uniform_pos
		// keeps the logarithm finite.
		return -(1 / rate) * Math.log(uniform_pos(rng)) + shift;
	}

	/** Exponential distribution. This is truncated distribution. */
	public static double exponential(double min, double max, double shift, double stretch, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// For a positive stretch the support starts at shift and is unbounded above, so only shift
		// >= max is rejected.
		if ((shift >= max && stretch >= 0) || (stretch <= 0 && shift <= min)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = exponential(1, 0, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Gamma distribution.
	 * This is 2-parameter model with continuous random values and parameters shape, scale.
	 *
	 * @param shape a shape parameter.
	 * @param scale a scale parameter.
	 * @return value of gamma distribution.
	 * @see #gamma(double shape, double scale, double shift, Random rng)
	 */
	public double gamma(double shape, double scale) {
		return gamma(shape, scale, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Gamma distribution.
	 * This is 2-parameter model with continuous random values and parameters shape, scale.
	 *
	 * @param shape a shape parameter.
	 * @param scale a scale parameter.
	 * @param shift a value which added to generated random value of distribution.
	 * @return value of gamma distribution.
	 * @see #gamma(double shape, double scale, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double gamma(@Parameter(defaultValue = "2", validator = GREATER_THAN_ZERO_DOUBLE) double shape, @Parameter(defaultValue = "1", validator = GREATER_THAN_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "1") double shift) {
		return gamma(shape, scale, shift, getEngine().getDefaultRandomGenerator());
	}

	/** Gamma distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true)
	public double gamma(@Parameter(defaultValue = "0", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
						@Parameter(defaultValue = "10") double max,
						@Parameter(defaultValue = "2", validator = GREATER_THAN_ZERO_DOUBLE) double shape,
						@Parameter(defaultValue = "5") double shift,
						@Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return gamma(min, max, shape, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Gamma distribution.
	 * This is 2-parameter model with continuous random values and parameters shape, scale.
	 *
	 * @param shape a shape parameter.
	 * @param scale a scale parameter.
	 * @param shift a value which added to generated random value of distribution.
	 * @param rng random generator
	 * @return value of gamma distribution.
	 * @see #gamma(double shape, double scale)
	 */
	public static double gamma(double shape, double scale, double shift, Random rng) {
		// Splits the shape into its integer and fractional parts and adds independent Gamma
		// variates for each. This works because Gamma variates with the same scale add their
		// shapes. For example, shape 2.5 gives gammaInteger(2) + gamma_frac(0.5). Shape 0 gives
		// gammaInteger(0) = 0, so only shift is returned.
		double ip = (double)(int)Math.floor(shape);
		double r;
		if (shape == ip)
			r = scale * gammaInteger((int) ip, rng);
		else if (ip == 0.0)
			r = scale * gamma_frac(shape, rng);
		else
			r = scale * (gammaInteger((int) ip, rng) + gamma_frac(shape - ip, rng));
		return r + shift;
	}

	/** Gamma distribution. Private method without shift parameter. */
	private static double gammaScaled(double shape, double scale, Random rng) {
		double ip = (double) (int) Math.floor(shape);
		if (shape == ip)
			return scale * gammaInteger((int) ip, rng);
		else if (ip == 0.0)
			return scale * gamma_frac(shape, rng);
		else
			return scale * (gammaInteger((int) ip, rng) + gamma_frac(shape - ip, rng));
	}

	/** Gamma distribution. Private method for integer shape. */
	private static double gammaInteger(int shape, Random rng) {
		// Gamma variate with integer shape and scale 1. Below 12, it is the sum of shape
		// exponential variates, taken as -log of their product so only one logarithm is needed. A
		// shape of 0 or less gives a product of 1 and returns 0. From 12 on, a rejection method is
		// used, with a tangent (Cauchy-type) proposal centered near shape - 1.
		if (shape < 12) {
			// sum of exponential variates
			double product = 1.0;
			for (int i = 0; i < shape; i++) {
				product *= uniform_pos(rng);
			}
			return -Math.log(product);
		}
		// rejection method for large shape
		double s = shape;
		// Width of the proposal. Proposals with w <= 0 are drawn again, because the acceptance
		// test takes log(w / (s - 1)).
		double a = Math.sqrt(s * 2.0 - 1.0);
		double r, u, w;
		do {
			do {
				r = Math.tan(Math.PI * uniform(rng));
				w = a * r + s - 1.0;
			} while (w <= 0.0);
			u = uniform(rng);
		} while (u > (1.0 + r * r) * Math.exp((s - 1.0) * Math.log(w / (s - 1.0)) - a * r));
		return w;
	}

	/** Gamma distribution. Private rejection method for large shape. */
	private static double gammaLargeShape(double shape, Random rng) {
		double r, u, w;

		double a = Math.sqrt(shape * 2.0 - 1.0);
		do {
			do {
				r = Math.tan(Math.PI * uniform(rng));
				w = a * r + shape - 1.0;
			} while (w <= 0.0);
			u = uniform(rng);
		} while (u > (1.0 + r * r) * Math.exp((shape - 1.0) * Math.log(w / (shape - 1.0)) - a * r));
		return w;
	}

	/** Gamma distribution for fractional shape 0 < shape < 1. */
	public static double gamma_frac(double shape, Random rng) {
		// Rejection sampler for a Gamma variate with 0 < shape < 1 and scale 1. With probability
		// p, a candidate comes from the power part below 1 and is accepted with exp(-r). Otherwise
		// it comes from the exponential tail above 1 and is accepted with r^(shape - 1). a comes
		// from uniform_pos, so log(a) is always finite.
		final double p = Math.E / (shape + Math.E);
		double r;
		double derivative;
		while (true) {
			double u = uniform(rng);
			double a = uniform_pos(rng);
			if (u < p) {
				r = Math.exp(1 / shape * Math.log(a));
				derivative = Math.exp(-r);
			} else {
				r = 1 - Math.log(a);
				derivative = Math.exp((shape - 1) * Math.log(r));
			}
			// A fresh uniform is drawn for the acceptance test, because the first one already
			// decided the branch.
			u = uniform(rng);
			if (u < derivative) {
				break;
			}
		}
		return r;
	}

	/** Gamma distribution. This is truncated distribution. */
	public static double gamma(double min, double max, double shape, double shift, double stretch, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		if ((shift >= max && stretch >= 0) || (stretch <= 0 && shift <= min)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		// Shapes below 1 are raised to 1, so this overload never samples a shape under 1.
		if (shape < 1.0) {
			shape = 1.0;
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = gamma(shape, 1, 0, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Geometric distribution.
	 * This is 1-parametric model with natural variable and parameter p in range (0, 1].
	 *
	 * @param p success probability.
	 * @return value of geometric distribution.
	 * @see #geometric(double p, Random rng)
	 */
	@AnylogicStandardAPI
	public int geometric(@Parameter(defaultValue = "0.5", validator = BEETWEEN_ZERO_AND_ONE) double p) {
		return geometric(p, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Geometric distribution.
	 * This is 1-parametric model with natural variable and parameter p in range (0, 1].
	 *
	 * @param p success probability.
	 * @return value of geometric distribution.
	 * @see #geometric(double p)
	 */
	public static int geometric(double p, Random rng) {
		// With p = 1 the first trial always succeeds. This also avoids log(0) below.
		if (p == 1) {
			return 1;
		}
		// Inverse CDF. The result counts trials up to and including the first success, so it is at
		// least 1. For example, p = 0.5 and u = 0.3 give 0.3's log over 0.5's log ≈ 1.737, plus 1,
		// truncated to 2.
		return (int) (Math.log(uniform_pos(rng)) / Math.log(1 - p) + 1);
	}

	/**
	 * Hypergeometric distribution.
	 * Hypergeometric distribution is a discrete probability distribution that describes the probability of k successes
	 * in n draws from a population of size N with a specified number of successes, K, in the population, without replacement.
	 *
	 * @param drawSize number of draws from the population.
	 * @param numberOfSuccesses number of successes in population.
	 * @param populationSize population size.
	 * @return value of the hypergeometric distribution.
	 * @see #hypergeometric(int drawSize, int numberOfSuccesses, int populationSize, Random rng)
	 */
	@AnylogicStandardAPI
	public int hypergeometric(@Parameter(defaultValue = "20", validator = GREATER_THAN_OR_EQUALS_TO_ZERO_INT) int drawSize,
							  @Parameter(defaultValue = "10", validator = {GREATER_THAN_OR_EQUALS_TO_ZERO_INT, DN_LESS_THAN_OR_EQUALS_TO_PS}) int numberOfSuccesses,
							  @Parameter(defaultValue = "100", validator = {GREATER_THAN_OR_EQUALS_TO_ZERO_INT, DN_LESS_THAN_OR_EQUALS_TO_PS}) int populationSize) {
		return hypergeometric(drawSize, numberOfSuccesses, populationSize, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Generates value of Hypergeometric distribution.
	 * Hypergeometric distribution is a discrete probability distribution that describes the probability of k successes
	 * in n draws from a population of size N with a specified number of successes, K, in the population, without replacement.
	 *
	 * @param drawSize number of draws from the population.
	 * @param numberOfSuccesses number of successes in population.
	 * @param populationSize population size.
	 * @param rng random number generator.
	 * @return value of the Hypergeometric distribution.
	 * @see #hypergeometric(int drawSize, int numberOfSuccesses, int populationSize)
	 */
	public static int hypergeometric(int drawSize, int numberOfSuccesses, int populationSize, Random rng) {
		// Simulates the draws one at a time. Each draw succeeds with (successes left) / (balls
		// left), tested as Mup * u < Kup so no division is needed. When more than half the
		// population is drawn, the balls left behind are simulated instead, because there are
		// fewer of them. For example, K = 10, N = 100, n = 80 simulates 20 undrawn balls; if 3 of
		// them are successes, the result is 7.
		int K = numberOfSuccesses;
		int M = populationSize - K;
		int n = drawSize;
		int N, y, Kup, Mup;
		N = K + M;
		Kup = K;
		Mup = K + M;
		y = 0;

		// Asking for more draws than the population size is treated as drawing every ball.
		if (n > N) {
			// There are too many balls to collect. So let's collect all of them
			n = N;
		}
		if (n < N / 2) {
			for (int i = 0; i < n; i++) {
				if (Mup * uniform(rng) < Kup) {
					y++;
					// Every success has been drawn, so the remaining draws cannot add any and the
					// loop stops early.
					if (y == K) {
						return y;
					}
					--Kup;
				}
				--Mup;
			}
			return y;
		}
		// collect the balls that are not drawn and count the successes among them
		n = N - n;
		for (int i = 0; i < n; i++) {
			if (Mup * uniform(rng) < Kup) {
				y++;
				if (y == K) {
					// All K successes are among the undrawn balls, so the drawn ones hold none and
					// the result is 0.
					return K - y;
				}
				--Kup;
			}
			--Mup;
		}
		return K - y;
	}

	/**
	 * Gumbel Type I distribution with parameters scale and location.
	 *
	 * @param scale scale parameter.
	 * @param location location parameter.
	 * @return value of the Gumbel Type I distribution.
	 * @see #gumbel1(double scale, double location, Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Gumbel Type I")
	public double gumbel1(@Parameter(defaultValue = "1", validator = NOT_EQUALS_TO_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "5", validator = GREATER_THAN_ZERO_DOUBLE) double location) {
		return gumbel1(scale, location, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Gumbel Type I distribution with parameters scale and location.
	 *
	 * @param scale scale parameter.
	 * @param location location parameter.
	 * @param rng random number generator.
	 * @return value of the Gumbel Type I distribution.
	 * @see #gumbel1(double scale, double location)
	 */
	public static double gumbel1(double scale, double location, Random rng) {
		final double u = uniform_pos(rng);
		return ((Math.log(location) - Math.log(-Math.log(u))) / scale);
	}

	/**
	 * Gumbel Type II distribution with parameters shape and location.
	 *
	 * @param shape shape parameter.
	 * @param location location parameter.
	 * @return value of the Gumbel Type II distribution.
	 * @see #gumbel2(double shape, double location, Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Gumbel Type II")
	public double gumbel2(@Parameter(defaultValue = "5", validator = NOT_EQUALS_TO_ZERO_DOUBLE) double shape, @Parameter(defaultValue = "1") double location) {
		return gumbel2(shape, location, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Gumbel Type II distribution with parameters shape and location.
	 *
	 * @param shape shape parameter.
	 * @param location location parameter.
	 * @param rng random number generator.
	 * @return value of the Gumbel Type II distribution.
	 * @see #gumbel2(double shape, double location)
	 */
	public static double gumbel2(double shape, double location, Random rng) {
		final double u = uniform_pos(rng);
		return (Math.pow(-location / Math.log(u), 1 / shape));
	}

	/**
	 * Laplace distribution. This is a continuous distribution with Probability density function
	 * <p>
	 * <pre>
	 *  1           |x-mu|
	 * ──── * exp(- ------)
	 * 2*b            b
	 * </pre>
	 *
	 * <p>
	 * where mu(location) is the location(mean) parameter and b is scale parameter.
	 *
	 * @param scale scale parameter.
	 * @param location location parameter.
	 * @return value of the Laplace distribution.
	 * @see #laplace(double scale, double location, Random rng)
	 */
	@AnylogicStandardAPI
	public double laplace(@Parameter(defaultValue = "1") double scale, @Parameter(defaultValue = "0") double location) {
		return laplace(scale, location, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Laplace distribution. This is a continuous distribution with Probability density function
	 * <p>
	 * <pre>
	 *  1           |x-mu|
	 * ──── * exp(- ------)
	 * 2*b            b
	 * </pre>
	 *
	 * <p>
	 * where mu(location) is the location(mean) parameter and b is scale parameter.
	 *
	 * @param scale scale parameter.
	 * @param location location (mean) parameter.
	 * @param rng random number generator.
	 * @return value of the Laplace distribution.
	 * @see #laplace(double scale, double location)
	 */
	public static double laplace(double scale, double location, Random rng) {
		double r;
		// r is drawn uniformly in (-1, 1) without 0, so both logarithms stay finite. A negative r
		// gives the left tail, scale * log(-r) ≤ 0, and a positive r gives the right tail. For
		// example, scale 1 and r = -0.5 give location - 0.693.
		while ((r = 2 * uniform(rng) - 1) == 0.0) {
		}
		if (r < 0.0)
			r = scale * Math.log(-r);
		else
			r = -scale * Math.log(r);
		return r + location;
	}

	/**
	 * Logarithmic distribution.
	 *
	 * @param probability success probability in [0, 1]
	 * @return value of the logarithmic distribution.
	 * @see #logarithmic(double probability, Random rng)
	 */
	@AnylogicStandardAPI
	public int logarithmic(@Parameter(defaultValue = "0.5", validator = BEETWEEN_ZERO_AND_ONE) double probability) {
		return logarithmic(probability, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Logarithmic distribution.
	 *
	 * @param probability success probability in [0, 1]
	 * @param rng random number generator.
	 * @return value of the logarithmic distribution.
	 * @see #logarithmic(double probability)
	 */
	public static int logarithmic(double probability, Random rng) {
		// s is the log of (1 - probability). For example, probability 0.5 gives s ≈ -0.693.
		double s = Math.log(1 - probability);
		double u1 = uniform_pos(rng);
		// A uniform at or above the probability returns 1 without a second draw.
		if (u1 >= probability) return 1;
		double v = uniform_pos(rng);
		double q = 1 - Math.exp(s * v);
		// q is the probability that a value above 1 is chosen by this second draw. u1 at or below
		// q² gives the inverse-log value, u1 between q² and q gives 2, and anything above gives 1.
		if (u1 <= q * q) {
			return (int) (1 + Math.log(u1) / Math.log(q));
		} else if (u1 <= q)
			return 2;
		return 1;
	}

	/**
	 * Logistic distribution.
	 * The location (mu) parameter controls where peak and symmetry point of the distribution are located and scale
	 * (s) parameter is directly proportional to the width of the curve.
	 *
	 * @param scale    scale parameter.
	 * @param location  location parameter.
	 * @return value of the Logistic distribution.
	 * @see #logistic(double scale, double location, Random rng)
	 */
	@AnylogicStandardAPI
	public double logistic(@Parameter(defaultValue = "1", validator = GREATER_THAN_OR_EQUALS_TO_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "10") double location) {
		return logistic(scale, location, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Logistic distribution.
	 * The location (mu) parameter controls where peak and symmetry point of the distribution are located and scale
	 * (s) parameter is directly proportional to the width of the curve.
	 *
	 * @param scale scale parameter.
	 * @param location location parameter.
	 * @param rng    random number generator.
	 * @return value of the Logistic distribution.
	 * @see #logistic(double scale, double location)
	 */
	public static double logistic(double scale, double location, Random rng) {
		double y;
		// y / (1 - y) must stay finite and positive. uniform_pos excludes 0 and this loop excludes
		// 1. For example, y = 0.5 gives location.
		while ((y = uniform_pos(rng)) == 1.0) {
		}
		return scale * Math.log(y / (1 - y)) + location;
	}

	/**
	 * Lognormal distribution with additional shift parameter.
	 * The value is exp of a normally distributed value with
	 * the mean location and the deviation scale, increased by shift.
	 *
	 * @param location a location parameter
	 * @param scale    scale parameter.
	 * @param shift shift parameter.
	 * @return value of the Lognormal distribution.
	 * @see #lognormal(double location, double scale, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double lognormal(@Parameter(defaultValue = "5") double location, @Parameter(defaultValue = "0.5") double scale, @Parameter(defaultValue = "3") double shift) {
		return lognormal(location, scale, shift, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Lognormal distribution with additional shift parameter.
	 * The value is exp of a normally distributed value with
	 * the mean location and the deviation scale, increased by shift.
	 *
	 * @param location a location parameter
	 * @param scale scale parameter.
	 * @param shift a shift parameter.
	 * @param rng   random number generator.
	 * @return value of the Lognormal distribution.
	 * @see #lognormal(double location, double scale, double shift)
	 */
	public static double lognormal(double location, double scale, double shift, Random rng) {
		double x, y, r;
		// A point is drawn uniformly in the unit disk. r = 0 is redrawn because of log(0), and r >
		// 1 is redrawn to keep the point in the disk. x * sqrt(-2 ln r / r) is then a standard
		// normal variate. The second variate the same point yields is not used.
		do {
			x = -1.0 + 2.0 * uniform(rng);
			y = -1.0 + 2.0 * uniform(rng);
			r = x * x + y * y;
		} while (r > 1.0 || r == 0.0);

		return (Math.exp(location + scale * (x * Math.sqrt(-2.0 * Math.log(r) / r)))) + shift;
	}

	/**
	 * Negative binomial (also known as Pascal distribution)
	 * This is 2-parametric model with natural variable x such that x >= 0 and parameters p and r.
	 *
	 * @param probability success probability in [0, 1].
	 * @param r       number of successes.
	 * @return value of the NegativeBinomial distribution.
	 * @see #negativeBinomial(double probability, double r, Random rng)
	 */
	@AnylogicStandardAPI(readableName = "Negative Binomial")
	public int negativeBinomial(@Parameter(defaultValue = "0.8", validator = BEETWEEN_ZERO_AND_ONE) double probability, @Parameter(defaultValue = "10", validator = GREATER_THAN_OR_EQUALS_TO_ZERO_DOUBLE) double r) {
		return negativeBinomial(probability, r, getEngine().getDefaultRandomGenerator());
	}

	/** Negative binomial distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true, readableName = "Negative Binomial")
	public double negativeBinomial(@Parameter(defaultValue = "1", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
								   @Parameter(defaultValue = "6") double max,
								   @Parameter(defaultValue = "0.8", validator = BEETWEEN_ZERO_AND_ONE) double probability,
								   @Parameter(defaultValue = "10", validator = GREATER_THAN_OR_EQUALS_TO_ZERO_DOUBLE) double r,
								   @Parameter(defaultValue = "0") double shift,
								   @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return negativeBinomial(min, max, probability, r, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Negative binomial (also known as Pascal distribution)
	 * This is 2-parametric model with natural variable x such that x >= 0 and parameters p and r.
	 *
	 * @param probability success probability in [0, 1].
	 * @param r       number of successes.
	 * @param rng     random number generator.
	 * @return value of the NegativeBinomial distribution.
	 * @see #negativeBinomial(double probability, double r)
	 */
	public static int negativeBinomial(double probability, double r, Random rng) {
		// Gamma-Poisson mixture: a Gamma(r) rate scaled by (1 - p) / p is used as the Poisson
		// mean. The result is a count of at least 0.
		double y1 = gamma(r, 1, 0, rng);
		double y2 = y1 * (1 - probability) / probability;
		return poisson(y2, rng);
	}

	/** Negative binomial distribution. This is truncated distribution. */
	public static double negativeBinomial(double min, double max, double probability, double r, double shift, double stretch, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// A variate of 0 can occur, so shift itself is reachable, and only a shift strictly beyond
		// the range is rejected.
		if ((shift > max && stretch >= 0) || (stretch <= 0 && shift < min)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		// r is rounded to an integer before sampling.
		int rr = roundToInt(r);
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = negativeBinomial(probability, rr, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Standard normal distribution (mean 0, standard deviation 1).
	 *
	 * @return value of the Normal distribution.
	 * @see #normal(double standardDeviation)
	 * @see #normal(double standardDeviation, double mean, Random rng)
	 */
	public double normal() {
		return normal(1, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Normal distribution with mean 0.
	 *
	 * @param standardDeviation a standardDeviation parameter, this is non-negative number
	 * @return value of the Normal distribution.
	 * @see #normal()
	 * @see #normal(double standardDeviation, double mean, Random rng)
	 */
	public double normal(double standardDeviation) {
		return normal(standardDeviation, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Normal distribution.
	 * This is 2-parametric model of symmetric unimodal distribution with continuous variable and
	 * probability density function defined as
	 * <p>
	 * <pre>
	 *                 1                        - (x - mean)^2
	 * f(x) = ─────────────────────────── * exp( ───────────── )
	 *         standardDeviation * sqrt(2 * PI)      2 * s * s
	 * </pre>
	 *
	 * @param standardDeviation a standardDeviation parameter, this is non-negative number
	 * @param mean a mean parameter
	 * @return value of the Normal distribution.
	 * @see #normal()
	 * @see #normal(double standardDeviation)
	 * @see #normal(double standardDeviation, double mean, Random rng)
	 */
	@AnylogicStandardAPI
	public double normal(@Parameter(defaultValue = "1") double standardDeviation, @Parameter(defaultValue = "10") double mean) {
		return normal(standardDeviation, mean, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Normal distribution. This is truncated distribution.
	 * @see #normal(double standardDeviation, double mean, Random rng)
	 */
	@AnylogicStandardAPI(truncated = true)
	public double normal(@Parameter(defaultValue = "8", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
						 @Parameter(defaultValue = "11") double max,
						 @Parameter(defaultValue = "10") double mean,
						 @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double standardDeviation) {
		return normal(min, max, mean, standardDeviation, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Normal distribution.
	 *
	 * @param standardDeviation a standardDeviation parameter, this is non-negative number
	 * @param mean a mean parameter
	 * @param rng a random number generator.
	 * @return value of the Normal distribution.
	 * @see #normal()
	 * @see #normal(double standardDeviation)
	 * @see #normal(double standardDeviation, double mean)
	 */
	public static double normal(double standardDeviation, double mean, Random rng) {
		return rng.nextGaussian() * standardDeviation + mean;
	}

	/**
	 * Normal distribution. This is truncated distribution.
	 * @see #normal(double standardDeviation, double mean, Random rng)
	 */
	public static double normal(double min, double max, double mean, double standardDeviation, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// A zero deviation always yields mean. If mean lies outside the range, no draw could
		// succeed, so this throws at once. If it lies inside, the first draw returns mean.
		if (standardDeviation == 0 && (mean < min || mean > max)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.truncatedNormalIllegalMean);
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = normal(1, 0, rng) * standardDeviation + mean;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Pareto distribution with scale 1.
	 *
	 * @param shape shape parameter
	 * @return value of the Pareto distribution.
	 * @see #pareto(double shape, double scale, Random rng)
	 */
	public double pareto(double shape) {
		return pareto(shape, 1.0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Pareto distribution.
	 *
	 * @param shape shape parameter
	 * @param scale scale parameter
	 * @return value of the Pareto distribution.
	 * @see #pareto(double shape)
	 * @see #pareto(double shape, double scale, Random rng)
	 */
	@AnylogicStandardAPI
	public double pareto(@Parameter(defaultValue = "10", validator = GREATER_THAN_ZERO_DOUBLE) double shape, @Parameter(defaultValue = "1") double scale) {
		return pareto(shape, scale, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Pareto distribution.
	 *
	 * @param shape shape parameter
	 * @param scale scale parameter
	 * @param rng   random number generator.
	 * @return value of the Pareto distribution.
	 * @see #pareto(double shape)
	 * @see #pareto(double shape, double scale)
	 */
	public static double pareto(double shape, double scale, Random rng) {
		double u = uniform_pos(rng);
		// For a positive shape, u^(-1/shape) is at least 1, so the result is at least scale. For
		// example, shape 2 and u = 0.25 give 2 * scale.
		return scale * Math.pow(u, -1.0 / shape);
	}

	/**
	 * Poisson distribution
	 * This is 1-parametric distribution with natural variable and parameter mean.
	 *
	 * @param mean a mean parameter
	 * @return value of Poisson distribution.
	 * @see #poisson(double mean, Random rng)
	 */
	@AnylogicStandardAPI
	public int poisson(@Parameter(defaultValue = "1") double mean) {
		return poisson(mean, getEngine().getDefaultRandomGenerator());
	}

	/** Poisson distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true)
	public double poisson(@Parameter(defaultValue = "10", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
						  @Parameter(defaultValue = "100") double max,
						  @Parameter(defaultValue = "15") double mean,
						  @Parameter(defaultValue = "0") double shift,
						  @Parameter(defaultValue = "1", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return poisson(min, max, mean, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Poisson distribution
	 * This is 1-parametric distribution with natural variable and parameter mean.
	 *
	 * @param mean a mean parameter
	 * @param rng   random number generator.
	 * @return value of Poisson distribution.
	 * @see #poisson(double mean)
	 */
	public static int poisson(double mean, Random rng) {
		// Counts events of a unit-rate Poisson process up to time mean. Large means are first
		// reduced with Gamma variates, then the rest is counted by multiplying uniforms. A mean of
		// 0 or less, or NaN, returns 0, because the final loop stops after its first draw.
		double u = 1.0;
		int n = 0;

		// reduce a large mean using Gamma variates
		while (mean > 10) {
			// Takes a block of m arrivals at a time. For example, mean 25 gives m = 21, and y is
			// then the time of the 21st arrival.
			int m = (int) (mean * 0.875);

			final double y = gammaInteger(m, rng);
			// The m-th arrival falls after mean, so the count is the number of the first m - 1
			// arrivals that come before mean. Given y, each of those arrivals lies uniformly in
			// [0, y), so the count is binomial with probability mean / y.
			if (y >= mean) {
				return n + binomial(mean / y, m - 1, rng);
			}
			// All m arrivals fall before mean. They are counted, and only the remaining time is
			// left to simulate.
			n += m;
			mean -= y;
		}

		// With mean at most 10 here, the count is the number of uniforms whose running product
		// stays above e^-mean. For example, mean 2 stops once the product drops to about 0.135 or
		// below.
		final double mean2 = Math.exp(-mean);

		do {
			u = u * uniform(rng);
			++n;
		} while (u > mean2);
		return n - 1;
	}

	/**
	 * Poisson distribution. This is truncated distribution.
	 * @see #poisson(double mean, Random rng)
	 */
	public static double poisson(double min, double max, double mean, double shift, double stretch, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		// A count of 0 can occur, so shift itself is reachable, and only a shift strictly beyond
		// the range is rejected.
		if ((shift > max && stretch >= 0) || (stretch <= 0 && shift < min)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = poisson(mean, rng) * stretch + shift;
		} while (y < min || y > max);
		return y;
	}

	/**
	 * Rayleigh distribution.
	 * This is one-parametric model of continuous distribution with parameter scale.
	 *
	 * @param scale scale parameter
	 * @return value of the Rayleigh distribution.
	 * @see #rayleigh(double scale, double shift, Random rng)
	 */
	public double rayleigh(double scale) {
		return rayleigh(scale, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Rayleigh distribution.
	 * This is one-parametric model of continuous distribution with parameter scale.
	 *
	 * @param scale scale parameter
	 * @param shift shift parameter
	 * @return value of the Rayleigh distribution.
	 * @see #rayleigh(double scale, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double rayleigh(@Parameter(defaultValue = "1", validator = GREATER_THAN_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "0") double shift) {
		return rayleigh(scale, shift, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Rayleigh distribution.
	 * This is one-parametric model of continuous distribution with parameter scale.
	 *
	 * @param scale scale parameter
	 * @param shift shift parameter
	 * @param rng   random number generator.
	 * @return value of the Rayleigh distribution.
	 * @see #rayleigh(double scale)
	 * @see #rayleigh(double scale, double shift)
	 */
	public static double rayleigh(double scale, double shift, Random rng) {
		// For example, u = e^-2 gives scale * sqrt(4) = 2 * scale.
		return scale * Math.sqrt(-2.0 * Math.log(uniform_pos(rng))) + shift;
	}

	/**
	 * Returns value of Triangular distribution with the mode equal to mean, spread
	 * from mean * (1 - reach) to mean * (1 + reach).
	 *
	 * @param mean the mode of the distribution
	 * @param reach relative half-width of the distribution
	 * @return value of the Triangular distribution with specified mean and reach
	 */
	@AnylogicStandardAPI
	public double triangularAV(@Parameter(defaultValue = "10") double mean,
							   @Parameter(defaultValue = "0.1", validator = GREATER_THAN_ZERO_DOUBLE) double reach) {
		// For a non-positive mean the bounds are swapped so that the lower one comes first. For
		// example, mean 10 with reach 0.1 spans [9, 11], and mean -10 spans [-11, -9].
		if (mean > 0) {
			return triangular(mean * (1 - reach), mean * (reach + 1), mean);
		} else // mean <= 0
			return triangular(mean * (reach + 1), mean * (1 - reach), mean);
	}

	/**
	 * Triangular distribution with the mode in the middle of [min, max].
	 *
	 * @param min a minimum possible value of some random value
	 * @param max a maximum possible value of some random value
	 */
	public double triangular(double min, double max) {
		return triangular(min, max, (min + max) / 2, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Triangular distribution.
	 * This is 3-parametric model of continuous distribution with parameters min and max and mode.
	 *
	 * @param min a minimum possible value of some random value
	 * @param max a maximum possible value of some random value
	 * @param mode a mode(max point) of probability density function
	 */
	@AnylogicStandardAPI
	@SelectedByDefault
	public double triangular(@Parameter(defaultValue = "5", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
							 @Parameter(defaultValue = "25") double max,
							 @Parameter(defaultValue = "15", validator = MODE_BETWEEN_MIN_AND_MAX) double mode) {
		return triangular(min, max, mode, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Triangular distribution. This is truncated distribution.
	 * @see #triangular(double min, double max, double mode, Random rng)
	 */
	@AnylogicStandardAPI(truncated = true)
	public double triangular(@Parameter(defaultValue = "7", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
							 @Parameter(defaultValue = "20") double max,
							 @Parameter(defaultValue = "5", validator = LEFT_LESS_THAN_OR_EQUAL_TO_RIGHT_DOUBLE) double left,
							 @Parameter(defaultValue = "10", validator = MODE_BETWEEN_LEFT_AND_RIGHT) double mode,
							 @Parameter(defaultValue = "25") double right) {
		return triangular(min, max, left, mode, right, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Triangular distribution.
	 * This is 3-parametric model of continuous distribution with minimal value min,
	 * maximal value max and the most probable value mode.
	 *
	 * @param min a minimum possible value of some random value
	 * @param max a maximum possible value of some random value
	 * @param mode the most probable value of a random value
	 * @param rng  random number generator.
	 * @return value of the Triangular distribution with specified parameters
	 */
	public static double triangular(double min, double max, double mode, Random rng) {
		// A mode above max is swapped with max through the recursive call. Equal or reversed min
		// and max return min.
		if (mode > max) {
			return triangular(min, mode, max, rng);
		} else {
			if (min < max) {
				// Relative position of the mode in [0, 1]. The inverse of the triangular CDF maps
				// u through one square root on each side of it. For example, min 0, max 10, mode 5
				// and u = 0.125 give sqrt(0.5 * 0.125) = 0.25, which becomes 2.5.
				final double pmb = (mode - min) / (max - min);
				final double u = uniform(rng);
				final double r = (u < pmb ?
						Math.sqrt(pmb * u) :
						1 - Math.sqrt((u - 1) * (pmb - 1)));
				return min + (max - min) * r;
			} else return min;
		}
	}

	/** Triangular distribution. Specialized method for variates in [0, 1] without limits, mode position is normalized too. */
	private static double standardTriangular(double modeScaled, Random rng) {
		final double u = uniform(rng);
		return (u < modeScaled ?
				Math.sqrt(modeScaled * u) :
				1 - Math.sqrt((u - 1) * (modeScaled - 1)));
	}

	/** Triangular distribution. This is truncated distribution. */
	public static double triangular(double min, double max, double left, double mode, double right, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		}
		// When [left, right] touches [min, max] at a single point, that point is returned. When it
		// misses the range entirely, this throws. This test runs before the min == max shortcut.
		if (left >= max || right <= min) {
			if (left == max) {
				return left;
			}
			if (right == min) {
				return right;
			}
			throw new ProbabilityDistributionIllegalArgumentException(Messages.truncatedTriangularIllegalBounds);
		}
		if (min == max) {
			return min;
		}
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = triangular(left, right, mode, rng);
		} while (y < min || y > max);
		return y;
	}

	/**
	 * PERT distribution.
	 * This is a family of continuous probability distributions defined by the minimum,
	 * most likely and maximum values that a variable can take.
	 *
	 * @param min a minimum value
	 * @param max a maximum value
	 * @param mode a most likely(most probable) value, min < mode < max
	 */
	@AnylogicStandardAPI(readableName = "PERT")
	public double pert(@Parameter(defaultValue = "10", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
					   @Parameter(defaultValue = "100") double max,
					   @Parameter(defaultValue = "20", validator = MODE_BETWEEN_MIN_AND_MAX) double mode) {
		return pert(min, max, mode, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * PERT distribution. This is special case of beta distribution scaled to [min, max]
	 * with shape parameters calculated as following:
	 *
	 * <pre>
	 * shape1 = (max - min + 4*(mode - min)) / (max - min)
	 * shape2 = (max - min + 4*(max - mode)) / (max - min)
	 * </pre>
	 * @param min a minimum value
	 * @param max a maximum value
	 * @param mode     a most likely(most probable) value, min < mode < max
	 * @param rng      random number generator.
	 * @return value of the PERT distribution.
	 */
	public static double pert(double min, double max, double mode, Random rng) {
		// A mode above max is swapped with max through the recursive call.
		if (mode > max) {
			return pert(min, mode, max, rng);
		}
		if (min >= max) {
			return min;
		}
		double range = max - min;
		// The two shapes always add up to 6. For example, min 10, max 100, mode 20 give 130 / 90 ≈
		// 1.444 and 410 / 90 ≈ 4.556.
		double newMin = (range + 4 * (mode - min)) / range;
		double newMax = (range + 4 * (max - mode)) / range;
		return beta(newMin, newMax, min, max, rng);
	}

	/**
	 * Weibull distribution.
	 * This is two-parametric continuous model with probability density function defined
	 * as
	 * <p>
	 * <pre>
	 * f(x) = exp(-(x/scale)^shape) * shape * (x^(shape-1)) / (scale^shape)
	 * </pre>
	 * <p>
	 * where x is a random value.
	 *
	 * @param scale scale parameter
	 * @param shape shape parameter
	 * @see #weibull(double shape, double scale, double shift, Random rng)
	 */
	public double weibull(double scale, double shape) {
		return weibull(shape, scale, 0, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Weibull distribution.
	 * This is two-parametric continuous model with probability density function defined
	 * as
	 * <p>
	 * <pre>
	 * f(x) = exp(-(x/scale)^shape) * shape * (x^(shape-1)) / (scale^shape)
	 * </pre>
	 * <p>
	 * where x is a random value.
	 *
	 * @param shape shape parameter
	 * @param scale scale parameter
	 * @param shift  shift parameter
	 * @see #weibull(double scale, double shape)
	 * @see #weibull(double shape, double scale, double shift, Random rng)
	 */
	@AnylogicStandardAPI
	public double weibull(@Parameter(defaultValue = "2", validator = GREATER_THAN_ZERO_DOUBLE) double shape, @Parameter(defaultValue = "1", validator = GREATER_THAN_ZERO_DOUBLE) double scale, @Parameter(defaultValue = "0") double shift) {
		return weibull(shape, scale, shift, getEngine().getDefaultRandomGenerator());
	}

	/** Weibull distribution. This is truncated distribution. */
	@AnylogicStandardAPI(truncated = true)
	public double weibull(@Parameter(defaultValue = "5", validator = MIN_LESS_THAN_OR_EQUAL_TO_MAX_DOUBLE) double min,
						  @Parameter(defaultValue = "9") double max,
						  @Parameter(defaultValue = "3", validator = GREATER_THAN_ZERO_DOUBLE) double shape,
						  @Parameter(defaultValue = "5") double shift,
						  @Parameter(defaultValue = "3", validator = STRETCH_IS_NOT_ZERO) double stretch) {
		return weibull(min, max, shape, shift, stretch, getEngine().getDefaultRandomGenerator());
	}

	/**
	 * Weibull distribution.
	 * This is two-parametric continuous model with probability density function defined
	 * as
	 * <p>
	 * <pre>
	 * f(x) = exp(-(x/scale)^shape) * shape * (x^(shape-1)) / (scale^shape)
	 * </pre>
	 * <p>
	 * where x is a random value.
	 *
	 * @param shape shape parameter
	 * @param scale scale parameter
	 * @param shift  shift parameter
	 * @param rng    random number generator.
	 * @return value of the Weibull distribution
	 * @see #weibull(double scale, double shape)
	 * @see #weibull(double shape, double scale, double shift)
	 */
	public static double weibull(double shape, double scale, double shift, Random rng) {
		double u = uniform_pos(rng);
		// For example, shape 2, scale 1 and u = e^-4 give sqrt(4) = 2.
		return scale * Math.pow(-Math.log(u), 1 / shape) + shift;
	}

	/** Weibull distribution. This is truncated distribution. */
	public static double weibull(double min, double max, double shape, double shift, double stretch, Random rng) {
		if (min > max) {
			double tmp = max;
			max = min;
			min = tmp;
		} else if (min == max)
			return min;
		if ((shift >= max && stretch >= 0) || (stretch <= 0 && shift <= min)) {
			throw new ProbabilityDistributionIllegalArgumentException(Messages.distributionIllegalShiftStretch);
		}
		// The variate is drawn with |stretch| as its scale and the sign is applied afterwards. The
		// result equals stretch times a unit-scale Weibull variate, plus shift.
		double S = Math.signum(stretch);
		double A = Math.abs(stretch);
		int i = 0;
		double y;
		do {
			if (++i > MAX_ATTEMPTS) {
				throw new ProbabilityDistributionInfiniteLoopException(String.format(Messages.distributionInfiniteLoop, MAX_ATTEMPTS));
			}
			y = weibull(shape, A, 0, rng) * S + shift;
		} while (y < min || y > max);
		return y;
	}

	/** @return square of the argument. */
	public static final double sqr(double sqrArg) {
		return sqrArg * sqrArg;
	}

	public static boolean isFinite(double value) {
		// NaN fails both comparisons, so it is not finite.
		if (Double.NEGATIVE_INFINITY < value && value < Double.POSITIVE_INFINITY) {
			return true;
		}
		else
			return false;

	}


	public static final double getLength(double x1, double y1) {
		return Math.sqrt(sqr(x1) + sqr(y1));
	}

	/**
	 * Squared forms skip the square root. They give the same order when comparing distances.
	 */
	public static final double getLengthSq(double x1, double y1) {
		return sqr(x1) + sqr(y1);
	}

	public static final double getLength(double x1, double y1, double z1) {
		return Math.sqrt(sqr(x1) + sqr(y1) + sqr(z1));
	}

	public static final double getLengthSq(double x1, double y1, double z1) {
		return sqr(x1) + sqr(y1) + sqr(z1);
	}

	public static final double getDistance(double x1, double y1, double x2, double y2) {
		final double dx = x1 - x2;
		final double dy = y1 - y2;
		return Math.sqrt(sqr(dx) + sqr(dy));
	}

	public static final double getDistanceSq(double x1, double y1, double x2, double y2) {
		final double dx = x1 - x2;
		final double dy = y1 - y2;
		return sqr(dx) + sqr(dy);
	}

	public static final double getDistance(double x1, double y1, double z1
			, double x2, double y2, double z2) {
		final double dx = x1 - x2;
		final double dy = y1 - y2;
		final double dz = z1 - z2;
		return Math.sqrt(sqr(dx) + sqr(dy) + sqr(dz));
	}

	public static final double getDistanceSq(double x1, double y1, double z1
			, double x2, double y2, double z2) {
		final double dx = x1 - x2;
		final double dy = y1 - y2;
		final double dz = z1 - z2;
		return sqr(dx) + sqr(dy) + sqr(dz);
	}


	public static final boolean isPointOnTheSameLine(double px1, double py1, double px2, double py2, double pxPt, double pyPt)
	{
		// Collinearity test: compares the two cross-product terms with a tolerance relative to the
		// first. When v1 is exactly 0, the tolerance is 0 and the terms must be equal. A
		// degenerate line with p1 = p2 makes both terms 0, so every point counts as on it.
		double v1 = (pyPt - py1) * (px2 - px1);
		double v2 = (py2 - py1) * (pxPt - px1);

		double dTolerance = 1e-9 * Math.abs(v1);

		// If the points are collinear within some tolerance.
		if(v1 - v2 >= -dTolerance && v1 - v2 <= dTolerance)
		{
			return true;
		}

		return false;
	}


	public static final boolean isPointInsideRay(double px1, double py1, double px2, double py2, double pxPt, double pyPt)
	{
		// A non-negative dot product puts the point on the p2 side of p1, or at p1.
		final double v = (pxPt - px1) * (px2 - px1) + (pyPt - py1) * (py2 - py1);
		if (v >= 0 && isPointOnTheSameLine(px1, py1, px2, py2, pxPt, pyPt))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public static final boolean isPointInsideSegment(double px1, double py1, double px2, double py2, double pxPt, double pyPt)
	{
		if(! isPointOnTheSameLine(px1, py1, px2, py2, pxPt, pyPt))
		{
			return false;
		}

		final double xDiff = px2 - px1;
		final double yDiff = py2 - py1;
		// Projection of the point onto the segment, scaled by the segment's length. Values from 0
		// to the squared length mean the point lies between the ends. For example, for a segment
		// (0,0)-(2,0) and the point (1,0), this is 2, which is within [0, 4].
		final double ptRayV = (pxPt - px1) * xDiff + (pyPt - py1) * yDiff;

		if (ptRayV >= 0 && ptRayV <= getLengthSq(xDiff, yDiff))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static final boolean isPointInsideRectangle(double left, double top, double width, double height, double x, double y)
	{
		// Half-open: points on the left and top edges are inside, points on the right and bottom
		// edges are not. A negative width or height makes every point outside.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public static final boolean isLineIntersectingLine(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4)
	{
		return Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/**
	 * Tests whether the ray from (x0, y0) through (x1, y1) meets the segment (x2, y2)-(x3, y3).
	 * The endpoints must lie on opposite sides of the ray's line or touch it. The ray origin must
	 * also not be on the far side of the segment in the direction the ray points.
	 */
	public static final boolean isRayIntersectingSegment(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3)
	{
		int orient1 = segmentOrientation(x0, y0, x1, y1, x2, y2);
		int orient2 = segmentOrientation(x0, y0, x1, y1, x3, y3);
		// A product of 0 or less means the endpoints straddle the line or at least one lies on it.
		if (orient1 * orient2 <= 0) {
			int orient3 = orient1 * Line2D.relativeCCW(x2, y2, x3, y3, x0, y0);
			if (orient3 <= 0) {
				return true;
			}
		}

		return false;
	}

	// Helper function for isRayIntersectingSegment.
	// Get relative orientation
	private static int segmentOrientation(double px0, double py0, double px1, double py1, double px2, double py2)
	{
		final double px = px1 - px0;
		final double py = py1 - py0;
		final double pqx = px2 - px0;
		final double pqy = py2 - py0;

		double dDistance = pqx * py - pqy * px;
		// Cross product sign, giving which side of the ray's line the point is on. For a collinear
		// point, the assignment inside the condition replaces the cross product with the dot
		// product. A point ahead of the origin then counts as 0 (on the ray), and a point behind
		// it counts as -1.
		if (dDistance == 0.0 && (dDistance = pqx * px + pqy * py) > 0)
		{
			// collinear point in the ray direction
			dDistance = 0;
		}
			
		return dDistance < 0 ? -1 : (dDistance > 0 ? 1 : 0);
	}

	public static final boolean isLineIntersectingRectangle(double x1, double y1, double x2, double y2, double left, double top, double width, double heigth)
	{
		// An endpoint inside counts as an intersection even when no edge is crossed. Because
		// containment is half-open, an endpoint on the right or bottom edge is left to the edge
		// tests below.
		if (isPointInsideRectangle(left, top, width, heigth, x1, y1) || isPointInsideRectangle(left, top, width, heigth, x2, y2))
		{
			return true;
		}
		// top
		if (isLineIntersectingLine(x1, y1, x2, y2, left, top, left + width, top))
		{
			return true;
		}
		// right
		if (isLineIntersectingLine(x1, y1, x2, y2, left + width, top, left + width, top + heigth))
		{
			return true;
		}
		// bottom
		if(isLineIntersectingLine(x1, y1, x2, y2, left, top + heigth, left + width, top + heigth))
		{
			return true;
		}
		return false;
	}

	public static final double getDistanceFromPointToLine(double px1, double py1, double px2, double py2, double ptx, double pty)
	{
		return Line2D.ptLineDist(px1, py1, px2, py2, ptx, pty);
	}

	public static final double getDistanceFromPointToLineSq(double px1, double py1, double px2, double py2, double ptx, double pty)
	{
		return Line2D.ptLineDistSq(px1, py1, px2, py2, ptx, pty);
	}

	public static final double getDistanceFromPointToSegment(double px1, double py1, double px2, double py2, double ptx, double pty)
	{
		return Line2D.ptSegDist(px1, py1, px2, py2, ptx, pty);
	}

	public static final double getDistanceFromPointToSegmentSq(double px1, double py1, double px2, double py2, double ptx, double pty)
	{
		return Line2D.ptSegDistSq(px1, py1, px2, py2, ptx, pty);
	}

	public static final double getDistanceFromPointToSegment(double p1x, double p1y, double p1z
			, double p2x, double p2y, double p2z
			, double ptx, double pty, double ptz) {
		return Math.sqrt(getDistanceFromPointToSegmentSq(p1x, p1y, p1z, p2x, p2y, p2z, ptx, pty, ptz));
	}

	public static final double getDistanceFromPointToSegmentSq(double p1x, double p1y, double p1z
			, double p2x, double p2y, double p2z
			, double ptx, double pty, double ptz) {
		double dx = p2x - p1x;
		double dy = p2y - p1y;
		double dz = p2z - p1z;
		double vx = ptx - p1x;
		double vy = pty - p1y;
		double vz = ptz - p1z;

		// Projection of the point onto the segment direction. A value of 0 or less means the
		// nearest point is p1. This also covers a zero-length segment, where c1 is 0, so there is
		// no division by the zero squared length.
		double c1 = vx * dx + vy * dy + vz * dz;
		double b2;
		if (c1 <= 0) {
			b2 = 0;
		} else {
			// v is now the vector from the point to p2. If its projection on the segment direction
			// is 0 or less, the point lies beyond p2, and p2 is nearest.
			vx = dx - vx;
			vy = dy - vy;
			vz = dz - vz;
			double c2 = vx * dx + vy * dy + vz * dz;
			if (c2 <= 0) {
				b2 = 0;
			} else {
				// Squared length of the part of (p2 - point) along the segment. Subtracting it
				// from |p2 - point|² leaves the squared perpendicular distance.
				b2 = c2 * c2 / (dx * dx + dy * dy + dz * dz);
			}
		}

		double deltaSq = vx * vx + vy * vy + vz * vz - b2;
		// Rounding can make the difference slightly negative for a point on the segment. It is
		// clamped to 0 so Math.sqrt in the caller never returns NaN.
		if (deltaSq < 0) {
			deltaSq = 0;
		}
		return deltaSq;
	}


	public static final Point getNearestPointOnSegment(Point result, double p1x, double p1y
			, double p2x, double p2y, double px, double py) {
		// The given Point is filled in and returned; a new one is made only when result is null.
		if (result == null) {
			result = new Point();
		}

		// Get normalised vector
		double xDelta = p2x - p1x;
		double yDelta = p2y - p1y;
		double px1 = px - p1x;
		double py1 = py - p1y;
		double segLength = getLength(xDelta, yDelta);
		xDelta /= segLength;
		yDelta /= segLength;

		// Distance of the projection along the unit direction from p1. It is clamped so the result
		// never leaves the segment.
		double dist = px1 * xDelta + py1 * yDelta;
		if (dist <= 0) {
			result.x = p1x;
			result.y = p1y;
		} else if (dist >= segLength) {
			result.x = p2x;
			result.y = p2y;
		} else {
			result.x = p1x + xDelta * dist;
			result.y = p1y + yDelta * dist;
		}

		return result;
	}

	public static final Point getNearestPointOnSegment(Point result, double p1x, double p1y, double p1z
			, double p2x, double p2y, double p2z, double px, double py, double pz) {
		if (result == null) {
			result = new Point();
		}

		// Get normalised vector
		double xDelta = p2x - p1x;
		double yDelta = p2y - p1y;
		double zDelta = p2z - p1z;
		double px1 = px - p1x;
		double py1 = py - p1y;
		double pz1 = pz - p1z;
		double segLength = getLength(xDelta, yDelta, zDelta);
		xDelta /= segLength;
		yDelta /= segLength;
		zDelta /= segLength;

		double dist = px1 * xDelta + py1 * yDelta + pz1 * zDelta;
		if (dist <= 0) {
			result.x = p1x;
			result.y = p1y;
			result.z = p1z;
		} else if (dist >= segLength) {
			result.x = p2x;
			result.y = p2y;
			result.z = p2z;
		} else {
			result.x = p1x + xDelta * dist;
			result.y = p1y + yDelta * dist;
			result.z = p1z + zDelta * dist;
		}

		return result;
	}


	/** x/y with 0 for division by 0*/
	public static double zidz(double x, double y) {
		final double v = x / y;
		// Any non-finite quotient maps to 0, not only division by zero. For example, 1/0, 0/0 and
		// a NaN or infinite x all give 0.
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return 0;
		}
		else {
			return v;
		}
	}

	/** x/y with _default for division by 0*/
	public static double xidz(double x, double y, double _default) {
		// Same as zidz, but returns _default for any NaN or infinite quotient.
		final double v = x / y;
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return _default;
		}
		else {
			return v;
		}
	}

	/**
	 * Limits a variable by a minimal value
	 *
	 * @param value  the value to limit
	 * @param minValue the minimal acceptable value
	 * @return value, if value >= minValue; minValue, if value < minValue
	 */
	public static double limitMin(double value, double minValue) {
		// A NaN value is returned unchanged.
		return value < minValue ? minValue : value;
	}

	/**
	 * Limits a variable by a maximal value
	 *
	 * @param value  the value to limit
	 * @param maxValue the maximal acceptable value
	 * @return value, if value < maxValue; maxValue otherwise
	 */
	public static double limitMax(double value, double maxValue) {
		// A NaN value gives maxValue, because the comparison is false.
		return value < maxValue ? value : maxValue;
	}

	/**
	 * Limits a variable by a minimal and a maximal value
	 *
	 * @param minValue   the minimal acceptable value
	 * @param value  the value to limit
	 * @param maxValue the maximal acceptable value
	 * @return value, if minValue <= value <= maxValue; minValue, if value < minValue; maxValue if value > maxValue
	 */
	public static double limit(double minValue, double value, double maxValue) {
		// The minimum is checked first, so it wins when minValue > maxValue and value is below it.
		// A NaN value is returned unchanged.
		return value < minValue ? minValue : value > maxValue ? maxValue : value;
	}



	private static double[] gammaLogCoefficients = {
			0.9999999999999971,
			57.15623566586292,
			-59.59796035547549,
			14.136097974741746,
			-0.4919138160976202,
			0.00003399464998481189,
			0.00004652362892704858,
			-0.00009837447530487956,
			0.0001580887032249125,
			-0.00021026444172410488,
			0.00021743961811521265,
			-0.0001643181065367639,
			0.00008441822398385275,
			-0.000026190838401581408,
			0.0000036899182659531625
	};


	private final static double halfLogTwoPi = 0.5 * Math.log(2 * Math.PI);

	/**
	 * Returns the natural logarithm of the gamma function.
	 * This corresponds to the Lanczos approximation.
	 * Gamma(z) is then computed as Math.exp(gammaLog(z)) for z>0.
	 *
	 * @param x  a random expression
	 * @return the natural logarithm of the gamma function of the specified expression,
	 * NaN if x is NaN or not positive.
	 **/
	public static double gammaLog(double x)
	{
		// Returns NaN for NaN or non-positive x.
		if (Double.isNaN(x) || x <= 0.0)
			return Double.NaN;

		// Lanczos g-value 607/128
		final double G = 4.7421875;

		double sum = 0.0;
		int i;
		// The series is summed from the last coefficient down to the first.
		for (i = gammaLogCoefficients.length - 1; i > 0; --i)
			sum = sum + gammaLogCoefficients[i] / (x + i);
		sum += gammaLogCoefficients[0];

		double tmp = x + G + .5;
		// Lanczos form for ln Γ(x + 1); the final division of the sum by x turns it into ln Γ(x).
		// For example, gammaLog(1) ≈ 0 and gammaLog(5) ≈ ln 24 ≈ 3.178.
		return ((x + .5) * Math.log(tmp) - tmp + halfLogTwoPi + Math.log(sum / x));

	}

//*****************************************************************************************************************************************************
//* Modeling signals

	/** Makes it possible to create a step of given size after the given moment of time */
	public double step(double stepSize, double startTime) {
		// The step is included at startTime itself.
		if (time() >= startTime)
			return stepSize;
		else
			return 0;
	}

	/** Creates a rectangular pulse of given width starting at the given moment of time */
	public double pulse(double startTime, double pulseLength) {
		// Equals 1 on [startTime, startTime + pulseLength) and 0 elsewhere.
		return (time() >= startTime && time() < startTime + pulseLength) ? 1 : 0;
	}

	/** Creates a series of pulses of given width starting at given moment of time and ending at given moment*/
	public double pulseTrain(double startTime, double pulseLength, double repeatTime, double endTime) {
		double time = time();
		if (time < startTime || time >= endTime) return 0;
		// When the repeat period is shorter than the pulse, the pulses overlap, so the signal
		// stays at 1 until endTime.
		if (repeatTime < pulseLength) return 1;
		// For example, start 0, length 1, period 5: at time 5.5 the phase is 0.5, giving 1; at 6.5
		// it is 1.5, giving 0. endTime is excluded.
		return ((time - startTime) % repeatTime < pulseLength) ? 1 : 0;
	}

	/** Creates a ramp of given slope between the given moments of time */
	public double ramp(double slope, double startTime, double endTime) {
		// Rises from startTime and stays flat after endTime. For example, slope 2, start 1, end 3,
		// at time 5 gives 2 * (3 - 1) = 4.
		if (time() > startTime)
			return slope * (Math.min(time(), endTime) - startTime);
		else
			return 0;
	}

	/**
	 * Rounds y toward zero to an integral multiple of x
	 * @param y value to round to quantum
	 * @param x a quantum
	 * @return y if x <= 0, otherwise (int) (y / x) * x
	 */
	public static double quantum(double y, double x) {
		// The int cast truncates toward zero. For example, quantum(7, 3) = 6 and quantum(-7, 3) =
		// -6.
		if (x > 0)
			return x * (int)(y / x);
		else
			return y;
	}

	/**
	 * Root-mean-square difference between a data set and a linear table function, over the range
	 * where both are defined. Both are treated as piecewise linear and integrated exactly between
	 * their merged breakpoints. The result is 0 when either side is empty, when the ranges do not
	 * overlap or only touch, or when the starting value cannot be found. The data set's X values
	 * must be strictly increasing, and the table function must use linear interpolation; otherwise
	 * this throws.
	 */
	public static double difference(DataSet arg, TableFunction fy) {
		checkIncreasingArguments(arg);
		TableFunction fx = fy;
		checkLinearInterpolation(fx);
		if (arg.size() == 0) {
			return 0;
		}
		double[] fxArgs = fx.getArguments();
		if (fxArgs.length == 0) {
			return 0;
		}
		int n = arg.size();
		// The common range is [min, max]. For example, data on [0, 10] and a table on [2, 20] give
		// [2, 10].
		double min = Math.max(arg.getX(0), fxArgs[0]);
		double max = Math.min(arg.getX(n - 1), fxArgs[fxArgs.length - 1]);
		if(min >= max) {
			return 0;
		}
		double[] fyArgs = fy.getValues();

		double x = Double.NaN;
		double fx_x1 = Double.NaN;
		double fy_y1 = Double.NaN;
		// The walk starts at the later of the two first arguments. The side that starts earlier is
		// interpolated at that point.
		if (arg.getX(0) > fxArgs[0]) {
			x = arg.getX(0);
			fy_y1 = arg.getY(0);
			for (int i = 1; i < fxArgs.length; i++) {
				if (fxArgs[i] >= x) {
					fx_x1 = interpolate(x, fxArgs[i - 1], fyArgs[i - 1], fxArgs[i], fyArgs[i]);
					break;
				}
			}
		} else if (fxArgs[0] > arg.getX(0)) {
			x = fxArgs[0];
			fx_x1 = fyArgs[0];
			for (int i = 1; i < n; i++) {
				if (arg.getX(i) >= x) {
					fy_y1 = interpolate(x, arg.getX(i - 1), arg.getY(i - 1), arg.getX(i), arg.getY(i));
					break;
				}
			}
		} else {
			x = fxArgs[0];
			fy_y1 = arg.getY(0);
			fx_x1 = fyArgs[0];
		}
		// A NaN here means no breakpoint at or after the start was found to interpolate from, and
		// the result is 0.
		if (Double.isNaN(fx_x1) || Double.isNaN(fy_y1)) {
			return 0;
		}

		double sum = 0;

		double x2;
		double fx_x2 = Double.NaN;
		double fy_y2 = Double.NaN;
		// Two-pointer merge over both sorted breakpoint lists. Each step goes to the nearer next
		// breakpoint of either side. The other side is interpolated there from the last computed
		// point, which is valid because both are linear between breakpoints. The loop stops once x
		// reaches max.
		for (int i = 0, j = 0; i < n && j < fxArgs.length && x < max; ) {
			double x1y = arg.getX(i);
			double x1x = fxArgs[j];
			// Breakpoints at or before the current x are already covered and are skipped.
			if (x1y <= x) {
				i++;
				continue;
			} else if (x1x <= x) {
				j++;
				continue;
			} else if (x1y < x1x) {
				x2 = x1y;
				fy_y2 = arg.getY(i);
				fx_x2 = interpolate(x2, x, fx_x1, x1x, fyArgs[j]);
				i++;
			} else if (x1x < x1y) {
				x2 = x1x;
				fx_x2 = fyArgs[j];
				fy_y2 = interpolate(x2, x, fy_y1, x1y, arg.getY(i));
				j++;
			} else {
				x2 = x1y;
				fy_y2 = arg.getY(i);
				fx_x2 = fyArgs[j];
				i++;
				j++;
			}
			// a and b are the differences at the two ends of the piece. Their sign does not
			// matter, because the difference is squared.
			double a = fx_x1 - fy_y1;
			double b = fx_x2 - fy_y2;
			// Exact integral of the square of a linear difference over a piece of width h: h * (a²
			// + a·b + b²) / 3. For example, a = b = 1 over width 2 gives 2.
			sum += (a * (a + b) + b*b) * (x2 - x) / 3.0;
			x = x2;
			fx_x1 = fx_x2;
			fy_y1 = fy_y2;
		}
		// Dividing by the range length and taking the root gives the RMS. For example, a constant
		// difference of 1 over [0, 2] gives sqrt(2 / 2) = 1.
		return Math.sqrt(sum/(max - min));
	}

	/**
	 * Same RMS difference as above, for two data sets. Both must have strictly increasing X
	 * values, and the result is 0 on empty input or when the ranges do not overlap.
	 */
	public static double difference(DataSet arg1, DataSet arg2) {
		checkIncreasingArguments(arg1);
		checkIncreasingArguments(arg2);
		if (arg1.size() == 0) {
			return 0;
		}
		if (arg2.size() == 0) {
			return 0;
		}
		int n1 = arg1.size();
		int n2 = arg2.size();
		double min = Math.max(arg1.getX(0), arg2.getX(0));
		double max = Math.min(arg1.getX(n1 - 1), arg2.getX(n2 - 1));
		if(min >= max) {
			return 0;
		}

		double x = Double.NaN;
		double f1_x = Double.NaN;
		double f2_x = Double.NaN;

		if (arg1.getX(0) > arg2.getX(0)) {
			x = arg1.getX(0);
			f1_x = arg1.getY(0);
			for (int i = 1; i < n2; i++) {
				if (arg2.getX(i) >= x) {
					f2_x = interpolate(x, arg2.getX(i - 1), arg2.getY(i - 1), arg2.getX(i), arg2.getY(i));
					break;
				}
			}
		} else if (arg2.getX(0) > arg1.getX(0)) {
			x = arg2.getX(0);
			f2_x = arg2.getY(0);
			for (int i = 1; i < n1; i++) {
				if (arg1.getX(i) >= x) {
					f1_x = interpolate(x, arg1.getX(i - 1), arg1.getY(i - 1), arg1.getX(i), arg1.getY(i));
					break;
				}
			}
		} else {
			x = arg1.getX(0);
			f1_x = arg1.getY(0);
			f2_x = arg2.getY(0);
		}
		if (Double.isNaN(f1_x) || Double.isNaN(f2_x)) {
			return 0;
		}

		double sum = 0;

		double x2;
		double f1_x2 = Double.NaN;
		double f2_x2 = Double.NaN;
		for (int i = 0, j = 0; i < n1 && j < n2 && x < max; ) {
			double x1y = arg1.getX(i);
			double x1x = arg2.getX(j);
			if (x1y <= x) {
				i++;
				continue;
			} else if (x1x <= x) {
				j++;
				continue;
			} else if (x1y < x1x) {
				x2 = x1y;
				f1_x2 = arg1.getY(i);
				f2_x2 = interpolate(x2, x, f2_x, x1x, arg2.getY(j));
				i++;
			} else if (x1x < x1y) {
				x2 = x1x;
				f2_x2 = arg2.getY(j);
				f1_x2 = interpolate(x2, x, f1_x, x1y, arg1.getY(i));
				j++;
			} else {
				x2 = x1y;
				f1_x2 = arg1.getY(i);
				f2_x2 = arg2.getY(j);
				i++;
				j++;
			}
			double a = f2_x - f1_x;
			double b = f2_x2 - f1_x2;
			sum += (a * (a + b) + b*b) * (x2 - x) / 3.0;
			x = x2;
			f1_x = f1_x2;
			f2_x = f2_x2;
		}
		return Math.sqrt(sum / (max - min));
	}

	/**
	 * Throws on any X that is equal to or below the one before it, since the merge walks above
	 * need strictly increasing arguments. An empty data set passes.
	 */
	private static void checkIncreasingArguments(DataSet arg) {
		if (arg.size() == 0) {
			return;
		}
		double lastX = arg.getX(0);
		for (int i = 1, n = arg.size(); i < n; i++) {
			double newX = arg.getX(i);
			if (newX <= lastX) {
				throw new RuntimeException(Messages.dataSetArgumentsNotIncreasing);
			}
			lastX = newX;
		}
	}

	private static void checkLinearInterpolation(TableFunction fx) {
		if (fx.getInterpolationType() != TableFunction.INTERPOLATION_LINEAR) {
			throw new RuntimeException(Messages.tableFunctionNotLinear);
		}
	}

	private static double interpolate(double x, double x1, double y1, double x2, double y2) {
		return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
	}


	/**
	 * Sums a numeric field read by reflection over all agents. When a flag field is named, agents
	 * whose flag is false are left out. The field is looked up once on the class of the first
	 * agent and then read from every agent, so all agents must have that field. An empty list
	 * returns 0.
	 */
	static double sumField(AgentList<?> agents, String fieldName, String flagName) {
		if (agents.isEmpty()) return 0;
		Agent agent = agents.iterator().next();
		Field field;
		double sum = 0;
		Field useAgentFlag = null;
		try {
			// getField finds public fields only, including inherited ones. A missing field throws
			// with the field name in the message.
			field = agent.getClass().getField(fieldName);
			if(!Modifier.isPublic(field.getModifiers()))
				field.setAccessible(true);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.fieldNotFound, sumLabel, fieldName));
		}
		if(flagName != null) {
			try {
				useAgentFlag = agent.getClass().getField(flagName);
				if(!Modifier.isPublic(useAgentFlag.getModifiers()))
					useAgentFlag.setAccessible(true);
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.flagFieldNotFound, sumLabel, flagName));
			}
		}
		for (Agent a : agents) {
			if(useAgentFlag != null) {
				try {
					if(!useAgentFlag.getBoolean(a))
						continue;
				} catch (Exception ex) {
					throw new RuntimeException(String.format(Messages.flagFieldReadError, sumLabel,  flagName));
				}
			}
			try {
				// Field.getDouble widens any numeric primitive field, such as int or long. Any
				// other type fails and is rethrown with the field name.
				sum += field.getDouble(a);
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.fieldReadError, sumLabel,  fieldName));
			}
		}
		if (field != null && field.isAccessible()) { // restore the accessibility flag
			field.setAccessible(false);
		}
		if(useAgentFlag != null && useAgentFlag.isAccessible()) { // restore the accessibility flag
			useAgentFlag.setAccessible(false);
		}
		return sum;
	}

	static double sumField(AgentList<?> agents, String fieldName) {
		return sumField(agents, fieldName, null);
	}

	static double averageField(AgentList<?> agents, String fieldName, String flagName) {
		if (agents.isEmpty()) return 0;
		Agent agent = agents.iterator().next();
		Field field;
		double sum = 0;
		int count = 0;
		Field useAgentFlag = null;
		try {
			field = agent.getClass().getField(fieldName);
			if(!Modifier.isPublic(field.getModifiers()))
				field.setAccessible(true);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.fieldNotFound, averageLabel, fieldName));
		}
		if(flagName != null) {
			try {
				useAgentFlag = agent.getClass().getField(flagName);
				if(!Modifier.isPublic(useAgentFlag.getModifiers()))
					useAgentFlag.setAccessible(true);
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.flagFieldNotFound, averageLabel, flagName));
			}
		}
		for (Agent a : agents) {
			if(useAgentFlag != null) {
				try {
					if(!useAgentFlag.getBoolean(a))
						continue;
				} catch (Exception ex) {
					throw new RuntimeException(String.format(Messages.flagFieldReadError, averageLabel,  flagName));
				}
			}
			try {
				sum += field.getDouble(a);
				count++;
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.fieldReadError, averageLabel,  fieldName));
			}
		}
		if (field != null && field.isAccessible()) { // restore the accessibility flag
			field.setAccessible(false);
		}
		if(useAgentFlag != null && useAgentFlag.isAccessible()) { // restore the accessibility flag
			useAgentFlag.setAccessible(false);
		}
		// When every agent is excluded by its flag, the average is 0 rather than NaN.
		if (count != 0)
			return sum / count;
		else
			return 0;
	}

	static double averageField(AgentList<?> agents, String fieldName) {
		return averageField(agents, fieldName, null);
	}

	static double minField(AgentList<?> agents, String fieldName, String flagName) {
		double m = Double.POSITIVE_INFINITY;
		// An empty list gives +Infinity, the identity for a minimum. The same happens when every
		// agent is excluded by its flag.
		if (agents.isEmpty()) return m;
		Agent agent = agents.iterator().next();
		Field field = null;
		try {
			field = agent.getClass().getField(fieldName);
			if(!Modifier.isPublic(field.getModifiers()))
				field.setAccessible(true);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.fieldNotFound, minLabel, fieldName));
		}
		Field useAgentFlag = null;
		if(flagName != null) {
			try {
				useAgentFlag = agent.getClass().getField(flagName);
				if(!Modifier.isPublic(useAgentFlag.getModifiers()))
					useAgentFlag.setAccessible(true);
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.flagFieldNotFound, minLabel, flagName));
			}
		}
		for (Agent a : agents) {
			if(useAgentFlag != null) {
				try {
					if(!useAgentFlag.getBoolean(a))
						continue;
				} catch (Exception ex) {
					throw new RuntimeException(String.format(Messages.flagFieldReadError, minLabel,  flagName));
				}
			}
			try {
				double val = field.getDouble(a);
				if (val < m) {
					m = val;
				}
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.fieldReadError, minLabel,  fieldName));
			}
		}
		if (field != null && field.isAccessible()) { // restore the accessibility flag
			field.setAccessible(false);
		}
		if(useAgentFlag != null && useAgentFlag.isAccessible()) { // restore the accessibility flag
			useAgentFlag.setAccessible(false);
		}
		return m;
	}

	static double minField(AgentList<?> agents, String fieldName) {
		return minField(agents, fieldName, null);
	}

	static double maxField(AgentList<?> agents, String fieldName, String flagName) {
		double m = Double.NEGATIVE_INFINITY;
		// An empty list gives -Infinity, the identity for a maximum. The same happens when every
		// agent is excluded by its flag.
		if (agents.isEmpty()) return m;
		Agent agent = agents.iterator().next();
		Field field;
		try {
			field = agent.getClass().getField(fieldName);
			if(!Modifier.isPublic(field.getModifiers()))
				field.setAccessible(true);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.fieldNotFound, maxLabel, fieldName));
		}
		Field useAgentFlag = null;
		if(flagName != null) {
			try {
				useAgentFlag = agent.getClass().getField(flagName);
				if(!Modifier.isPublic(useAgentFlag.getModifiers()))
					useAgentFlag.setAccessible(true);
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.flagFieldNotFound, maxLabel, flagName));
			}
		}
		for (Agent a : agents) {
			if(useAgentFlag != null) {
				try {
					if(!useAgentFlag.getBoolean(a))
						continue;
				} catch (Exception ex) {
					throw new RuntimeException(String.format(Messages.flagFieldReadError, maxLabel,  flagName));
				}
			}
			try {
				double val = field.getDouble(a);
				if (val > m) {
					m = val;
				}
			} catch (Exception ex) {
				throw new RuntimeException(String.format(Messages.fieldReadError, maxLabel,  fieldName));
			}
		}
		if (field != null && field.isAccessible()) { // restore the accessibility flag
			field.setAccessible(false);
		}
		if(useAgentFlag != null && useAgentFlag.isAccessible()) { // restore the accessibility flag
			useAgentFlag.setAccessible(false);
		}
		return m;
	}

	static double maxField(AgentList<?> agents, String fieldName) {
		return maxField(agents, fieldName, null);
	}


	static int countTrueField(AgentList<?> agents, String fieldName) {
		// A null field name counts every agent, with no reflection.
		if (fieldName == null) {
			return agents.size();
		}
		if (agents.isEmpty()) return 0;
		int ret = 0;
		Agent agent = agents.iterator().next();
		Field field;
		try {
			field = agent.getClass().getField(fieldName);
			if(!Modifier.isPublic(field.getModifiers()))
				field.setAccessible(true);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.flagFieldNotFound, countLabel, fieldName));
		}
		try {
			for (Agent a : agents) {
				if (field.getBoolean(a)) {
					ret++;
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(String.format(Messages.flagFieldReadError, countLabel,  fieldName));
		}
		if (field != null && field.isAccessible()) { // restore the accessibility flag
			field.setAccessible(false);
		}

		return ret;
	}

	private static final String sumLabel = new PackedString(new long[] {-1348470791191181174L, 5056880621441319286L}).toString();
	private static final String averageLabel = new PackedString(new long[] {-7512759078756054843L, -6548086487472722159L, 2668547618284318878L}).toString();
	private static final String minLabel = new PackedString(new long[] {-5886038767672458294L, 2754145527232661093L}).toString();
	private static final String maxLabel = new PackedString(new long[] {6002575339231651258L, 6580841883064224297L}).toString();
	private static final String countLabel = new PackedString(new long[] {-4267669567651286427L, -4528397926041040977L}).toString();



//*****************************************************************************************************************************************************
//* Time constants

	/** Millisecond constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double millisecond() {
		// These constants divide fixed millisecond lengths by the time unit. For example, with a
		// unit of hours (3600000 ms), day() is 24.
		return 1.0 / getEngine().getTimeUnit();
	}

	/** Second constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double second() {
		return 1000.0 / getEngine().getTimeUnit();
	}

	/** Minute constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double minute() {
		return 60000.0 / getEngine().getTimeUnit();
	}

	/** Hour constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double hour() {
		return 3600000.0 / getEngine().getTimeUnit();
	}

	/** Day constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double day() {
		return 86400000.0 / getEngine().getTimeUnit();
	}

	/** Week constant
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double week() {
		return 7 * 86400000.0 / getEngine().getTimeUnit();
	}

	/** Month constant (30 days)
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double month() {
		// A fixed 30-day month, unlike toTimeout(MONTH, ...), which follows real month lengths.
		return 30 * 86400000.0 / getEngine().getTimeUnit();
	}

	/** Year constant (365 days)
	 * @see #addToDate(Date date, int field, double value)
	 */
	public double year() {
		// A fixed 365-day year; leap years are not counted.
		return 365 * 86400000.0 / getEngine().getTimeUnit();
	}



//** CONSTANTS **************************************************************************************************************************************************************************************

	public static final long TIME_UNIT_MILLISECOND = 1L;
	/**
	 * Milliseconds per unit, with a 30-day month and a 365-day year. differenceInUnits uses the
	 * same lengths for its first guess.
	 */
	public static final long TIME_UNIT_SECOND = 1000L;
	public static final long TIME_UNIT_MINUTE = 60000L;
	public static final long TIME_UNIT_HOUR = 3600000L;
	public static final long TIME_UNIT_DAY = 86400000L;
	public static final long TIME_UNIT_WEEK = 604800000L;
	public static final long TIME_UNIT_MONTH = 2592000000L;
	public static final long TIME_UNIT_YEAR = 31536000000L;

	public static final LengthUnits LENGTH_UNIT_CENTIMETER = LengthUnits.CENTIMETER;
	public static final LengthUnits LENGTH_UNIT_INCH = LengthUnits.INCH;
	public static final LengthUnits LENGTH_UNIT_METER = LengthUnits.METER;
	public static final LengthUnits LENGTH_UNIT_FOOT = LengthUnits.FOOT;
	public static final LengthUnits LENGTH_UNIT_KILOMETER = LengthUnits.KILOMETER;
	public static final LengthUnits LENGTH_UNIT_MILE = LengthUnits.MILE;

	public static final CustomDistribution.InterpolationType CUSTOM_DISTRIBUTION_INTERPOLATION_NONE = CustomDistribution.InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_NONE;
	public static final CustomDistribution.InterpolationType CUSTOM_DISTRIBUTION_INTERPOLATION_STEP = CustomDistribution.InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_STEP;
	public static final CustomDistribution.InterpolationType CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR = CustomDistribution.InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR;

//*****************************************************************************************************************************************************
//* other functions
	private final static DecimalFormatSymbols englishFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
	private final static DecimalFormat decimalFormat = new DecimalFormat("#,##0.###", englishFormatSymbols);
	private final static DecimalFormat scientificFormat = new DecimalFormat("0.###E0", englishFormatSymbols);
	private final static DecimalFormat integerFormat = new DecimalFormat("#,##0", englishFormatSymbols);
	/**
	 * Unlike the formats above, this one uses the default locale's symbols, so the decimal
	 * separator of the seconds can differ. Seconds get at least two integer digits and at most one
	 * decimal.
	 */
	private final static NumberFormat minutesSecondsFormat = NumberFormat.getNumberInstance();
	static {
		minutesSecondsFormat.setMinimumIntegerDigits(2);
		minutesSecondsFormat.setMaximumFractionDigits(1);
	}
	private static DateFormat dateTimeFormat;
	private static String[] weekdayNames;
	private static String[] shortWeekdayNames;
	private static String[] monthNames;
	private static String[] shortMonthNames;
	static {
		// Day and month names are always English, while format(Date) uses the current locale.
		DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
		weekdayNames = dateFormatSymbols.getWeekdays();
		shortWeekdayNames = dateFormatSymbols.getShortWeekdays();
		monthNames = dateFormatSymbols.getMonths();
		shortMonthNames = dateFormatSymbols.getShortMonths();
	}
	private final static String[] headingNames;
	private static final double headingHalfStep;
	private static final double headingStep;
	private static final String northLabel;
	private static final String southLabel;
	private static final String eastLabel;
	private static final String westLabel;
	static {
		// Names must be |-separated, with 32 or 16 entries, otherwise class initialization fails.
		// The list starts at north and goes clockwise in equal steps.
		headingNames = Messages.baseHeadingNames != null ? Messages.baseHeadingNames.split("\\|") : null;
		if(headingNames == null || headingNames.length != 32 && headingNames.length != 16 )
			throw new IllegalStateException(String.format("Error in resources: baseHeadingNames should have 32 or 16 |-separated rhumb names. Current value is \"%s\"", Messages.baseHeadingNames));
		// With 16 names, each step is 22.5 degrees and half a step is 11.25.
		headingStep = 360.0 / headingNames.length;
		headingHalfStep = 180.0 / headingNames.length;
		// North, east, south and west sit a quarter of the list apart. With 16 names, they are
		// entries 0, 4, 8 and 12.
		northLabel = headingNames[0];
		eastLabel = headingNames[headingNames.length / 4];
		southLabel = headingNames[headingNames.length / 2];
		westLabel = headingNames[3 * headingNames.length / 4];
	}

	/**
	 * Short one-line text for a value. null returns null, while inspectOf returns an empty string
	 * for null.
	 */
	public static String briefInfoOn(Object o) {
		if (o == null) return null;
		if (o instanceof Double) {
			return format(((Double) o).doubleValue());
		} else if (o instanceof Integer) {
			return format(((Integer) o).intValue());
		} else if (o instanceof Long) {
			return format(((Long) o).longValue());
		} else if (o instanceof Date) {
			return format((Date) o);
		} else if (o instanceof Color) {
			Color c = ((Color) o);
			String name = UtilitiesColor.intColorConstantToString(c.getRGB());
			if (name != null) {
				return name;
			} else {
				StringBuilder stringBuilder = new StringBuilder();
				// A color without a known name is shown as (alpha,red,green,blue), with alpha
				// first.
				stringBuilder.append("(").append(c.getAlpha()).append(",").append(c.getRed()).append(",")
						.append(c.getGreen()).append(",").append(c.getBlue()).append(")");
				return stringBuilder.toString();
			}
		} else if (o instanceof Agent) {
			String briefText = o.toString();
			int idx = briefText.indexOf('\n');
			int cnt = 0;
			// Keeps at most the first five lines of an agent's text. For example, seven lines are
			// cut to five, followed by "...".
			while (idx >= 0 && ++cnt < 5) {
				idx = briefText.indexOf('\n', idx + 1);
			}
			if (idx >= 0) {
				// A carriage return before the cut newline is dropped too.
				if (idx >= 1 && briefText.charAt(idx - 1) == '\r') {
					idx--;
				}
				return new StringBuilder(briefText.substring(0, idx)).append("...").toString();
			}
			return briefText;
		} else if( o instanceof  LinkToAgent || o instanceof LinkToAgentCollection) {
			return describeLinks(o);
		} else if (o.getClass().isArray()) {
			return new StringBuilder("[").append(Array.getLength(o)).append("]").toString();
		} else if (o instanceof Collection) {
			return new StringBuilder("{").append(((Collection<?>) o).size()).append("}").toString();
		} else if (o instanceof Map) {
			return new StringBuilder("{").append(((Map<?, ?>) o).size()).append("}").toString();
		} else if (o instanceof AgentList) {
			return new StringBuilder("{").append(((AgentList<?>) o).size()).append("}").toString();
		} else if (o instanceof HyperArray) {
			double[] arr = ((HyperArray) o).getData();
			if (arr.length == 1) {
				return new StringBuilder("[ ").append(format(arr[0])).append(" ]").toString();
			} else {
				// Shows at most the first two values. The code reads arr[0], so the array must not
				// be empty.
				return new StringBuilder("[ ").append(format(arr[0])).append(", ").append(format(arr[1])).append(arr.length > 2 ? " ... ]" : " ]").toString();
			}
		} else if (o instanceof EventOriginator) {
			EventOriginator eo = (EventOriginator) o;
			// An event that is not scheduled gives null.
			if (eo.getRest() < Double.POSITIVE_INFINITY) {
				return format(eo.getRest());
			} else {
				return null;
			}
		}
		else if (o instanceof Schedule) {
			Schedule schedule = (Schedule) o;
			StringBuilder res = new StringBuilder();
			res.append(Schedule.formatValue(schedule.getValue()));
			res.append(Messages.scheduleNextValueSeparator);
			res.append(format(schedule.getTimeoutToNextValue()));
			return res.toString();
		}
		else if(o instanceof DataSet) {
			DataSet arg = (DataSet) o;
			int n = arg.size();
			String msg = format(n) + Messages.samplesSuffix;
			if(n > 0) {
				msg += " ...[" + format(arg.getX(n-1)) + ", " + format(arg.getY(n-1)) + ']';
			}
			return msg;
		}
		else if (o instanceof StatisticsContinuous) {
			StatisticsContinuous stats = (StatisticsContinuous) o;
			int count = stats.count();
			String msg = format(count) + Messages.samplesSuffix;
			if(count > 0) {
				msg += " [" + format(stats.min()) + "..." + format(stats.max()) + "]. " + Messages.meanLabel + '=' + format(stats.mean());
			}
			return msg ;
		}
		else if (o instanceof StatisticsDiscrete) {
			StatisticsDiscrete stats = (StatisticsDiscrete) o;
			int count = stats.count();
			String msg = format(count) + Messages.samplesSuffix;
			if(count > 0) {
				msg += " [" + format(stats.min()) + "..." + format(stats.max()) + "]. " + Messages.meanLabel + '=' + format(stats.mean());
			}
			return msg ;
		}
		else if (o instanceof HistogramData) {
			HistogramData stats = (HistogramData) o;
			int count = stats.count();
			String msg = format(count) + Messages.samplesSuffix;
			if(count > 0) {
				msg += " [" + format(stats.min()) + "..." + format(stats.max()) + "]. " + Messages.meanLabel + '=' + format(stats.mean());
			}
			return msg ;
		}
		else if (o instanceof Histogram2DData) {
			Histogram2DData stats = (Histogram2DData) o;
			String msg = " " + stats.getNumberOfXIntervals() + "x" + stats.getNumberOfYIntervals() + ": [" + format(stats.getYMin()) + "..." + format(stats.getYMax())
					+ "] x [" + format(stats.getXMin()) + "..." + format(stats.getXMax()) + "]";
			return msg ;
		} else if (o instanceof CustomDistribution) {
			CustomDistribution dist = (CustomDistribution) o;
			return dist.describe();
		} else {
			String s = o.toString();
			int lineBreakIndex;
			// Only the first line is kept. A string that starts with a newline is not cut here.
			if ((lineBreakIndex = s.indexOf("\n")) > 0) { // -- trim multiline strings 
				s = s.substring(0, lineBreakIndex);
			}
			// Longer text is cut to 29 characters plus "...", giving 32 characters at most.
			if (s.length() > 30) {
				return new StringBuilder(s.substring(0, 29)).append("...").toString();
			} 
			return s;
		}
	}

	/** Short description of a link to agents */
	@AnyLogicInternalAPI
	static String describeLinks(Object linkObject) {
		if (linkObject instanceof LinkToAgent) {
			Agent connectedAgent = ((LinkToAgent) linkObject).getConnectedAgent();
			if (connectedAgent != null) {
				return connectedAgent.getFullName();
			}
			return Messages.noConnectedAgents;
		}

		if (linkObject instanceof LinkToAgentCollection) {
			List<?> connections = ((LinkToAgentCollection) linkObject).getConnections();

			if (connections.isEmpty()) {
				return Messages.noConnectedAgents;
			}
			else {
				StringBuilder sb = new StringBuilder();
				sb.append(connections.size()).append(": ");
				sb.append('[');

				// Names at most two connected agents, then ", ...]" when there are more.
				for (int count = 0, size = Math.min(2, connections.size()); count < size; count++) {
					if (count > 0) {
						sb.append(", ");
					}

					sb.append(((Agent) connections.get(count)).getFullName());
				}

				sb.append(connections.size() <= 2 ? "]" : ", ...]");

				return sb.toString();
			}
		}

		return String.valueOf(linkObject);
	}

	/** Detailed description of a link to agents */
	@AnyLogicInternalAPI
	public static String inspectOfLink_xjal(Object linkObject) {
		if (linkObject instanceof LinkToAgent) {
			Agent connectedAgent = ((LinkToAgent) linkObject).getConnectedAgent();
			if (connectedAgent != null) {
				return connectedAgent.getFullName();
			}
			return Messages.noConnectedAgents;
		}

		if (linkObject instanceof LinkToAgentCollection) {
			List<?> connections = ((LinkToAgentCollection) linkObject).getConnections();

			if (connections.isEmpty()) {
				return Messages.noConnectedAgents;
			}
			else {
				StringBuilder sb = new StringBuilder();
				sb.append(String.format(Messages.connectionsHeader, connections.size()));

				int count = 0;

				for (Object object : connections) {
					sb.append(count).append(": ");
					sb.append(briefInfoOn(object));
					sb.append(EngineHelpers.lineSeparator);

					count++;

					// Lists at most 10 connections, then a "..." line when there are more.
					if (count == 10) {
						break;
					}
				}

				if (connections.size() > 10) {
					sb.append("...").append(EngineHelpers.lineSeparator);
				}

				return sb.toString();
			}
		}

		return String.valueOf(linkObject);
	}

	public static String inspectOf(Object o) {
		// Multi-line description used for inspection. Containers list at most 10 elements, each
		// through briefInfoOn.
		if (o == null) return "";
		if (o instanceof Double) {
			return format(((Double) o).doubleValue());
		} else if (o instanceof Integer) {
			return format(((Integer) o).intValue());
		} else if (o instanceof Long) {
			return format(((Long) o).longValue());
		} else if (o instanceof Date) {
			return format((Date) o);
		} else if (o instanceof Color) {
			Color c = ((Color) o);
			String name = UtilitiesColor.intColorConstantToString(c.getRGB());
			if (name != null) {
				return name;
			} else {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("(").append(c.getAlpha()).append(",").append(c.getRed()).append(",")
						.append(c.getGreen()).append(",").append(c.getBlue()).append(")");
				return stringBuilder.toString();
			}
		} else if (o instanceof Agent) {
			return o.toString();
		} else if (o instanceof LinkToAgent || o instanceof LinkToAgentCollection) {
			return inspectOfLink_xjal(o);
		} else if (o.getClass().isArray()) {
			int length = Array.getLength(o);
			StringBuilder sb = new StringBuilder();
			sb.append(length).append(Messages.elementsSuffix);

			for (int count = 0, size = Math.min(10, length); count < size; count++) {
				sb.append(count).append(": ").append(briefInfoOn(Array.get(o, count))).append(EngineHelpers.lineSeparator);
			}

			if (length > 10) {
				sb.append("...").append(EngineHelpers.lineSeparator);
			}

			return sb.toString();
		} else if (o instanceof Collection) {
			int count = 0;
			StringBuilder sb = new StringBuilder();
			sb.append(((Collection<?>) o).size()).append(Messages.elementsSuffix);
			for (Object o2 : ((Collection<?>) o)) {
				sb.append(count).append(": ").append(briefInfoOn(o2)).append(EngineHelpers.lineSeparator);
				count++;
				if (count == 10) break;
			}
			if (((Collection<?>) o).size() > 10) sb.append("...").append(EngineHelpers.lineSeparator);
			return sb.toString();
		} else if (o instanceof Map) {
			int count = 0;
			StringBuilder sb = new StringBuilder();
			sb.append(((Map<?, ?>) o).size()).append(Messages.entriesSuffix);
			for (Map.Entry<?, ?> o2 : ((Map<?, ?>) o).entrySet()) {
				sb.append(briefInfoOn(o2.getKey())).append(" -> ").append(briefInfoOn(o2.getValue())).append(EngineHelpers.lineSeparator);
				count++;
				if (count == 10) break;
			}
			if (((Map<?, ?>) o).size() > 10) sb.append("...").append(EngineHelpers.lineSeparator);
			return sb.toString();
		} else if (o instanceof AgentList) {
			int count = 0;
			StringBuilder sb = new StringBuilder();
			boolean hasStatistics = false;

			// Plain agent lists get only a count header. Other list classes may have statistics
			// methods, which are listed first.
			if (!AgentArrayList.class.equals(o.getClass()) && !AgentLinkedHashSet.class.equals(o.getClass())) {
				sb.append(String.format(Messages.populationHeader, ((AgentList<?>) o).size())).append(EngineHelpers.lineSeparator);

				// list the values of public no-argument int and double methods (statistics)
				for (Method m : o.getClass().getDeclaredMethods()) {
					try {
						int modifiers = m.getModifiers();
						if (!Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)) {
							Class<?>[] pt = m.getParameterTypes();
							if (pt.length == 0) {
								String val;
								// Only public, non-static, no-argument methods that return int or
								// double and are declared on the list's own class are invoked.
								// Inherited methods are not listed, and their order follows
								// getDeclaredMethods.
								if (int.class.equals(m.getReturnType())) {
									val = format(((Integer) m.invoke(o)).intValue());
								} else {
									if (!double.class.equals(m.getReturnType())) {
										continue;
									}

									val = format(((Double) m.invoke(o)).doubleValue());
								}

								sb.append(m.getName()).append(": ").append(val).append(EngineHelpers.lineSeparator);
								hasStatistics = true;
							}
						}
					} catch (Throwable e) {
						// A failing method is handed to rethrowIfThreadDeath; when that returns,
						// the method is left out and the listing goes on.
						EngineHelpers.rethrowIfThreadDeath(e);
					}
				}

				// With no statistics found, the header is discarded so only the plain count header
				// remains.
				if (!hasStatistics) {
					sb.setLength(0);
				}
			}

			if (hasStatistics) {
				sb.append(Messages.elementsTitle).append(EngineHelpers.lineSeparator);
			} else {
				sb.append(((AgentList<?>) o).size()).append(Messages.agentsSuffix);
			}

			for (Object o2 : ((AgentList<?>) o)) {
				sb.append(count).append(": ").append(briefInfoOn(o2)).append(EngineHelpers.lineSeparator);
				++count;
				if (count == 10) {
					break;
				}
			}

			if (((AgentList<?>) o).size() > 10) {
				sb.append("...").append(EngineHelpers.lineSeparator);
			}

			return sb.toString();
		} else if (o instanceof HyperArray) {
			return o.toString();
		} else if (o instanceof EventOriginator) {
			EventOriginator eo = (EventOriginator) o;
			if (eo.getRest() < Double.POSITIVE_INFINITY) {
				return new StringBuilder(String.valueOf(Messages.eventTimeoutPrefix)).append(format(eo.getRest())).toString();
			} else {
				return Messages.eventNotScheduled;
			}
		} else {
			return o.toString();
		}

	}

	public static String getFullName(Agent agent) {
		if (agent != null) {
			return agent.getFullName();
		}
		return null;
	}

	public static String getName(Agent agent) {
		if (agent != null) {
			return agent.getName();
		}
		return null;
	}

	public static void copyToClipboard(String text) {
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		} catch (HeadlessException ex) {
			// HeadlessException comes from an environment without a display; it is rethrown with
			// the message and the original cause.
			throw new RuntimeException(Messages.clipboardUnavailable, ex);
		}
	}



	/** Returns representation of real number using English symbols. */
	public static String format(double value) {
		if (value == Double.NEGATIVE_INFINITY) {
			return "-Infinity";
		}
		if (value == Double.POSITIVE_INFINITY) {
			return "+Infinity";
		}
		if (Double.isNaN(value)) {
			return "Not a Number";
		}
		// Values whose magnitude is above 1e10 - 1, or nonzero and below 0.001, use the scientific
		// pattern. All other values use grouping and at most three decimals. For example,
		// 1234.56789 gives "1,234.568", 0.0001234 gives "1.234E-4", and 12345678901 gives
		// "1.235E10".
		if (Math.abs(value) > (1.0E10 - 1) || Math.abs(value) < 0.001 && value != 0) {
			return scientificFormat.format(value);
		}
		return decimalFormat.format(value);
	}

	/** Returns representation of integer using English symbols. */
	public static String format(int value) {
		return integerFormat.format(value);
	}

	/** Returns representation of integer using English symbols. */
	public static String format(long value) {
		return integerFormat.format(value);
	}

	static int parseInteger(String text) throws ParseException {
		// Parsing uses English grouping symbols, so "1,234" reads as 1234.
		return integerFormat.parse(text).intValue();
	}

	/** Returns correct representation of Date object in current locale. */
	public static String format(Date date) {
		if (date == null) {
			return "null";
		} else {
			// The format is created once, on first use, with the locale current at that moment;
			// later locale changes do not affect it.
			if (dateTimeFormat == null) {
				dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, LocaleSupport.getCurrentLocale());
			}
			return dateTimeFormat.format(date);
		}
	}

	/** Returns day of week name, returns short name if full is false. */
	public static String formatDayOfWeek(int dayOfWeek, boolean full) {
		// The array follows Calendar numbering: valid indices are SUNDAY (1) to SATURDAY (7), and
		// index 0 is not a day.
		return (full ? weekdayNames : shortWeekdayNames)[dayOfWeek];
	}

	/** Returns month name, returns short name if full is false. */
	public static String formatMonth(int month, boolean full) {
		// month is zero-based, JANUARY (0) to DECEMBER (11).
		return (full ? monthNames : shortMonthNames)[month];
	}

	/** Returns name of length unit, returns short name if full is false. */
	public static String formatLengthUnits(LengthUnits lengthUnit, boolean full) {
		return lengthUnit.formatName(full);
	}

	/** Returns representation of boolean value. */
	public static String format(boolean value) {
		return String.valueOf(value);
	}

	/** Returns representation of character. */
	public static String format(char value) {
		return String.valueOf(value);
	}

	public String formatTimeInterval(double utTimeInterval) {

		if (utTimeInterval == Double.POSITIVE_INFINITY) {
			return "+Infinity";
		}
		if (utTimeInterval == Double.NEGATIVE_INFINITY) {
			return "-Infinity";
		}
		if (Double.isNaN(utTimeInterval)) {
			return "Not a Number";
		}

		String resultStr = "";

		// The parts come from the model-time constants of this class. For example, 90061 with
		// seconds as the time unit gives 1 day, 1 hour, 1 minute and 1 second, shown as 1 day(s)
		// 1h 1'1".
		int days = (int) (Math.abs(utTimeInterval) / day());
		int hours = (int) (Math.abs(utTimeInterval) % day() / hour());
		int minutes = (int) (Math.abs(utTimeInterval) % hour() / minute());
		int seconds = (int) (Math.abs(utTimeInterval) % minute() / second());

		// An interval shorter than one second truncates to all-zero parts and prints "0".
		if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
			return "0";
		}

		if (utTimeInterval < 0) {
			resultStr += "-";
		}

		if (days > 0) {
			resultStr += format(days) + " day(s)";
			if (hours > 0 || minutes > 0 || seconds > 0) {
				resultStr += " ";
			}
		}
		if (hours > 0) {
			resultStr += format(hours) + "h";
			if (minutes > 0 || seconds > 0) {
				resultStr += " ";
			}
		}
		if (minutes > 0 || seconds > 0) {
			resultStr += format(minutes) + "'" + format(seconds) + "\"";
		}
		return resultStr;
	}

	/** @see #formatLatitude(double) */
	public static String formatLongitude(double longDeg) {
		longDeg = AbstractShapeGISMap.normalizeLongitude(longDeg);
		StringBuilder sb = new StringBuilder(20);

		// Exactly 0 takes the west label, because only positive values count as east.
		sb.append(longDeg > 0 ? eastLabel : westLabel);

		longDeg = Math.abs(longDeg);

		int i = (int) longDeg;
		sb.append(i).append('\u00B0');

		double mins = (longDeg - i) * 60;

		i = (int) mins;
		if(i < 10) sb.append('0');
		sb.append(i).append('\'');
		mins -= i;

		mins *= 60;
		sb.append(minutesSecondsFormat.format(mins)).append('"');

		return sb.toString();
	}

	public static String formatLatitude(double latDeg) {
		StringBuilder sb = new StringBuilder(20);

		// Exactly 0 takes the south label, because only positive values count as north.
		sb.append(latDeg > 0 ? northLabel : southLabel);

		latDeg = Math.abs(latDeg); // we are not interested in the sign

		int i = (int) latDeg; // integer part is degrees
		sb.append(i).append('\u00B0');

		double mins = (latDeg - i) * 60;

		i = (int) mins; // integer part is minutes
		// Minutes are padded to two digits. For example, 51.5 gives 51° then 30' then 0 seconds,
		// formatted with at least two integer digits.
		if(i < 10) sb.append('0');
		sb.append(i).append('\'');
		mins -= i;

		mins *= 60; // remaining fraction to seconds
		sb.append(minutesSecondsFormat.format(mins)).append('"');

		return sb.toString();
	}

	public static String formatGeoHeading(double geoHeadingRadians) {
		double geoHeadingDegrees = Math.toDegrees(geoHeadingRadians);
		// Half a step is added so that each name covers a sector centered on its direction. With
		// 16 names, 350° gives 1.25 and index 0 (north), and 12° gives 23.25 and index 1.
		double addForLocalName = geoHeadingDegrees + headingHalfStep;
		addForLocalName %= 360;
		// Negative headings are brought into [0, 360) before the sector index and the displayed
		// degrees are computed.
		if (addForLocalName < 0) addForLocalName += 360;
		geoHeadingDegrees %= 360;
		if (geoHeadingDegrees < 0) geoHeadingDegrees += 360;
		StringBuilder headingText = new StringBuilder();
		// The displayed degrees are rounded, so 359.6° shows as 360°.
		headingText.append(Math.round(geoHeadingDegrees)).append("\u00B0").append(" ");
		int index = (int) Math.floor(addForLocalName / headingStep);
		// The modulo keeps the index in range even if the division rounds up to the list length.
		headingText.append(headingNames[index % headingNames.length]);
		return headingText.toString();
	}

	@Deprecated
	public static String layoutTypeToString(LayoutType layoutType) {
		if (layoutType != null) {
			return layoutType.formatName();
		}
		return Messages.unspecifiedLayoutType;
	}

	public static double dirToAngle(CellDirection direction) {
		return direction.getAngle();
	}

//*****************************************************************************************************************************************************
//* Static methods

	public static double toLatitude(int degs, int mins, double secs, boolean north) {
		// degs, mins and secs are magnitudes, and the hemisphere comes only from the flag. The
		// result is clamped to [-90, 90]. For example, (51, 30, 0, false) gives -51.5.
		double deg = degs + mins / 60.0 + secs / 3600.0;
		//enforce hard-bounds
		deg = Math.max(-90.0, Math.min(90.0, north ? deg : -deg));
		return deg;
	}


	public static double toLongitude(int degs, int mins, double secs, boolean east) {
		// The longitude is wrapped by normalizeLongitude after the sign is applied.
		double deg = degs + mins / 60.0 + secs / 3600.0;
		//enforce wrap-bounds
		deg = AbstractShapeGISMap.normalizeLongitude(east ? deg : -deg);
		return deg;
	}

	public static Date toDate(int year, int month, int day, int hour, int min, int sec) {
		return new Date(toDateInMillis(year, month, day, hour, min, sec));
	}

	/**
	 * Returns the first moment at or after timestamp with the given time of day, with the
	 * milliseconds cleared. A target equal to the current time returns the current time, not the
	 * next day. For example, at 02:00 with a target of 01:00, the result is 01:00 on the following
	 * day. Out-of-range values roll over, because a Calendar is lenient by default.
	 */
	private static long nextTimeOfDay(long timestamp, int hourOfDay, int minute, int second) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.setTimeInMillis(timestamp);

		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		// Adding a calendar day keeps the wall-clock time, so the result is the same clock time
		// even across a day that is not 24 hours long.
		if (calendar.getTimeInMillis() < timestamp) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * Same rule as nextTimeOfDay. The given date is not changed.
	 */
	public static Date getDateWithTimeNextTo(Date date, int hourOfDay, int minutes, int seconds) {
		long timestamp = date.getTime();
		long newTimestamp = nextTimeOfDay(timestamp, hourOfDay, minutes, seconds);
		return new Date(newTimestamp);
	}

	public static long toDateInMillis(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = calendarThreadLocal.get();
		calendar.set(year, month, day, hour, minute, second);
		// set(year, ...) does not touch the milliseconds, which would otherwise keep whatever this
		// thread's calendar last held. month is zero-based, JANUARY (0) to DECEMBER (11).
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Creates {@link URL} from string with human-readable presentation
	 * @param urlString human-readable string which cannot be null or empty.
	 * @return {@link URL} representation of this string
	 * @throws IllegalArgumentException if string is null or empty
	 * @throws RuntimeException if string is not a correct URL
	 */
	@AnyLogicInternalCodegenAPI
	public static URL createURL_xjal(String urlString) {
		// null or empty input throws IllegalArgumentException. Malformed text throws
		// RuntimeException, keeping the original exception as its cause.
		if (urlString == null || urlString.length() == 0) throw new IllegalArgumentException(Messages.emptyUrl);
		try {
			return new URL(urlString);
		} catch (MalformedURLException e) {
			throw new RuntimeException(String.format(Messages.malformedUrl, urlString), e);
		}
	}

	@AnyLogicInternalCodegenAPI
	public static void prepareBeforeExperimentStart_xjal(Class<?> mainClass) {
		EngineHelpers.setAppIcon();

		try {
			Class<?> targetClass = Class.forName(new PackedString(new long[]{8532522161493205990L, 6829544948532831248L, 1854426567777732897L, 2325762742038859444L, -7210179902023659310L}).toString());
			Method method = targetClass.getMethod(new PackedString(new long[]{2665084943589023799L, 5372050320954009216L}).toString());
			method.invoke(targetClass);
		} catch (Throwable e) {
			// Any failure of the reflective call is handed to rethrowIfThreadDeath; when that
			// returns, startup goes on.
			EngineHelpers.rethrowIfThreadDeath(e);
		}

		// The system look and feel is set only when mainClass is not an ExperimentCustom subclass.
		if (!ExperimentCustom.class.isAssignableFrom(mainClass)) {
			EngineHelpers.setSystemLookAndFeel();
		}
	}

	/**
	 * Returns firstArray followed by secondArray, unless dstArraySetInGUI is true,
	 * or firstArrayIsDefaultValue is true and secondArray is not empty:
	 * in these cases returns secondArray.
	 */
	@AnyLogicInternalCodegenAPI
	public static int[] joinArrays_xjal(boolean dstArraySetInGUI, boolean firstArrayIsDefaultValue, int[] firstArray, int[] secondArray) {
		// The result can be secondArray itself, not a copy. For example, (false, true, [1, 2], [])
		// gives a new array [1, 2], and (false, true, [1, 2], [3]) gives the [3] array as passed.
		if (dstArraySetInGUI || (firstArrayIsDefaultValue && secondArray.length != 0)) {
			return secondArray;
		} else {
			int[] res = new int[firstArray.length + secondArray.length];
			System.arraycopy(firstArray, 0, res, 0, firstArray.length);
			System.arraycopy(secondArray, 0, res, firstArray.length, secondArray.length);
			return res;
		}
	}

	public static int roundToInt(double d) {
		// Halves round up: 2.5 gives 3 and -2.5 gives -2. Values beyond the int range saturate at
		// Integer.MIN_VALUE or MAX_VALUE.
		return (int) Math.floor(d + 0.5);
	}

	@AnyLogicLegacyAPI
	public static int getPerformanceParallelWorkersCount_xjal() {
		return EngineHelpers.getCpuCount();
	}

}
