/*
 * Holds the start and duration choices for running an experiment and converts them to model time.
 * initDefaults fills unset values from the engine: a rounded-up numeric start time, a start date a
 * few units ahead on a unit boundary, and the calendar flag. restore replaces them with saved
 * text, keeping the old values for any text that does not parse. unitIndex selects one row shared
 * by unitLabels, calendarFields and unitMillis, which toSimulationDuration and toDisplayString
 * read.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Calendar;
import java.util.Date;

/**
 * Settings of an experiment.
 * 
 */
final class ExperimentTimeSettings
{
	private boolean numericStart = true;
	private String startText = "";
	/**
	 * NaN marks the start time as not chosen yet; initDefaults computes a default only while it is
	 * NaN.
	 */
	private double startTime = Double.NaN;
	private Date startDate = null;
	private boolean stopEnabled = false;
	private String durationText = "10";
	private double duration = 10;
	private int unitIndex = 0;
	/**
	 * Null until initDefaults copies it from the engine; isCalendarUsed and restore unbox it, so
	 * they expect initDefaults to have run.
	 */
	private Boolean calendarUsed = null;

	final static String[] unitLabels = { Messages.unitModelTime, Messages.unitMilliseconds, Messages.unitSeconds,
	    Messages.unitMinutes, Messages.unitHours, Messages.unitDays, Messages.unitWeeks,
	    Messages.unitMonths, Messages.unitYears };

	/**
	 * Index 0 is model time, which has no calendar field or millisecond length; its -1 here is not
	 * read because toSimulationDuration returns early for index 0.
	 */
	private final static int[] calendarFields = { -1, Calendar.MILLISECOND,
	    Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR,
	    Calendar.MONTH, Calendar.YEAR };

	/**
	 * Months and years are approximated as 30 and 365 days; those two products use long arithmetic
	 * because they exceed the int range.
	 */
	private final static long[] unitMillis = { -1, 1, 1000, 1000 * 60, 1000 * 60 * 60, 1000 * 60 * 60 * 24,
	    1000 * 60 * 60 * 24 * 7, 1000L * 60 * 60 * 24 * 30, 1000L * 60 * 60 * 24 * 365 };

	ExperimentTimeSettings()
	{
	}

	/**
	 * @return string
	 */
	final String toDisplayString()
	{
		return (new StringBuilder(durationText)).append(" ").append(unitLabels[unitIndex]).toString();
	}

	/**
	 * @return flag whether stop time/date is enabled
	 */
	final boolean isStopEnabled()
	{
		return stopEnabled;
	}

	/**
	 * @param sim
	 * @return double value
	 */
	final double toSimulationDuration(final ExperimentSimulation<?> sim)
	{
		if (unitIndex == 0)
			return duration;
		final Engine engine = sim.getEngine();
		if (engine.isCalendarDateUsed())
			return sim.toTimeout(calendarFields[unitIndex], duration);
		// Without calendar dates, the duration is converted through milliseconds: 2 hours with a
		// one-minute time unit gives 2 * 3600000 / 60000 = 120.
		return duration * ((double) unitMillis[unitIndex] / sim.getEngine().getTimeUnit());
	}

	/**
	 * @param sim
	 */
	final double getStartTime(final ExperimentSimulation<?> sim)
	{
		if (numericStart)
			return startTime;
		else
			return sim.dateToTime(startDate);
	}

	/**
	 * @param stopEnabled
	 */
	final void setStopEnabled(final boolean stopEnabled)
	{
		this.stopEnabled = stopEnabled;
	}

	/**
	 * Initializes unset settings with defaults
	 * 
	 * @param engine
	 */
	final void initDefaults(final Engine engine)
	{
		if (calendarUsed == null)
			calendarUsed = engine.isCalendarDateUsed();
		double st;
		if (engine.getState() == Engine.RUNNING || engine.getState() == Engine.PAUSED)
			st = engine.time();
		else
			st = engine.getStartTime();
		try
		{
			if (Double.isNaN(startTime))
			{
				// Negative st has no logarithm, so it maps to 0; values below 1 map to 1, and
				// exactly 1 maps to 2.
				if (st < 0)
					startTime = 0;
				else if (st < 1)
					startTime = 1;
				else if (st == 1)
					startTime = 2;
				else
				{
					// Rounds st up to its leading digit: 37 gives pow 10, val 4 and 40; an exact
					// 40 would return itself, so val moves to 5, giving 50.
					final double pow = Math.pow(10, Math.floor(Math.log10(st)));
					double val = Math.ceil(st / pow);
					startTime = Math.floor(val * pow + 0.5);
					if (startTime == st)
					{
						val += 1;
						startTime = Math.floor(val * pow + 0.5);
					}
				}
				// The default start is never later than the engine's stop time.
				startTime = Math.min(startTime, engine.getStopTime());
			}
		}
		catch (Exception e)
		{
			// If anything above throws, the start falls back to ten model-time units after st.
			startTime = st + 10.0;
		}
		startText = String.valueOf(startTime);
		// Drops a trailing ".0" so that 40.0 shows as "40".
		if (startText.endsWith(".0"))
			startText = startText.substring(0, startText.length() - 2);
		try
		{
			// An already chosen date is kept; startText has been refreshed before this return.
			if (startDate != null)
				return;
			if (engine.getState() == Engine.RUNNING || engine.getState() == Engine.PAUSED)
				startDate = engine.date();
			else
				startDate = engine.getStartDate();
			Calendar calendar;
			calendar = Calendar.getInstance(LocaleSupport.defaultLocale);
			calendar.setTime(startDate);
			final long timeUnit = engine.getTimeUnit();
			// Each known time unit truncates the date to that unit's boundary and then adds 10
			// units, or 2 for weeks, months and years; any other time unit leaves the date as read
			// from the engine.
			if (timeUnit == 3600000)
			{
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.add(Calendar.HOUR_OF_DAY, 10);
			}
			else if (timeUnit == 60 * 60 * 24 * 1000L)
			{
				EngineHelpers.clearTimeOfDay(calendar);
				calendar.add(Calendar.DAY_OF_MONTH, 10);
			}
			else if (timeUnit == 60 * 1000)
			{
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.add(Calendar.MINUTE, 10);
			}
			else if (timeUnit == 60 * 60 * 24 * 7 * 1000L)
			{
				EngineHelpers.clearTimeOfDay(calendar);
				calendar.add(Calendar.WEEK_OF_YEAR, 2);
			}
			else if (timeUnit == 60 * 60 * 24 * 30 * 1000L)
			{
				EngineHelpers.clearTimeOfDay(calendar);
				calendar.add(Calendar.MONTH, 2);
			}
			else if (timeUnit == 60 * 60 * 24 * 365 * 1000L)
			{
				EngineHelpers.clearTimeOfDay(calendar);
				calendar.add(Calendar.YEAR, 2);
			}
			else if (timeUnit == 1000)
			{
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.add(Calendar.SECOND, 10);
			}
			else if (timeUnit == 1)
			{
				calendar.add(Calendar.MILLISECOND, 10);
			}
			startDate = calendar.getTime();
			// Clamped so that the default start never falls after a set stop date.
			if (engine.getStopDate() != null && startDate.after(engine.getStopDate()))
				startDate = engine.getStopDate();
		}
		catch (Exception e)
		{
			// the start date keeps the value set so far
		}
	}

	final String getDurationText()
	{
		return durationText;
	}

	final String getStartText()
	{
		return startText;
	}

	final boolean isCalendarUsed()
	{
		return calendarUsed;
	}

	final boolean isNumericStart()
	{
		return numericStart;
	}

	final Date getStartDate()
	{
		return startDate;
	}

	final int getUnitIndex()
	{
		return unitIndex;
	}

	final void restore(boolean numericStart, String startText, Date startDate, String durationText,
	    int unitIndex)
	{
		this.numericStart = numericStart;
		try
		{
			// Text that fails to parse leaves both the numeric value and its text unchanged, so
			// the two stay consistent.
			startTime = Double.parseDouble(startText);
			this.startText = startText;
		}
		catch (Exception e)
		{
		}
		this.startDate = startDate;
		try
		{
			duration = Double.parseDouble(durationText);
			this.durationText = durationText;
		}
		catch (Exception e)
		{
		}
		// Out-of-range unit indices are rejected only when calendar dates are off.
		if (!calendarUsed && unitIndex >= unitMillis.length)
			throw new IllegalArgumentException();
		this.unitIndex = unitIndex;
	}
}
