package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Presentable;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Horizontal time axis whose labels show the calendar date of each model time value, formatted
 * with the chart's date pattern. The date comes from the owner's engine; in the IDE-driven mode
 * (no running engine) it is counted from a given start date with a given number of milliseconds
 * per model time unit.
 */
class DateAxisGrid extends AxisScale
{
	private static final long serialVersionUID = -2349812765230491846L;

	private transient Presentable owner;
	private final SimpleDateFormat dateFormat;
	/** Start date of the IDE-driven mode, {@code null} while the engine gives the dates. */
	private Date startDate;
	private long timeUnitMillis;

	DateAxisGrid(Presentable owner, Chart.GridPosition gridPosition, Font font, Color gridColor, Color labelColor,
			boolean dashedGrid, String pattern)
	{
		super(Chart.EAST, true, false, gridPosition, font, gridColor, labelColor, dashedGrid);
		this.owner = owner;
		this.dateFormat = new SimpleDateFormat(pattern);
	}

	/**
	 * Switches to dates counted from {@code start}, {@code timeUnitMillis} milliseconds per unit of
	 * model time.
	 */
	void setIDEDrivenMode(Date start, long timeUnitMillis)
	{
		this.startDate = start;
		this.timeUnitMillis = timeUnitMillis;
	}

	void restoreOwner(Object owner)
	{
		if (owner instanceof Presentable)
		{
			this.owner = (Presentable) owner;
		}
	}

	@Override
	String formatLabel(double v)
	{
		Date date;
		if (startDate != null)
		{
			date = new Date(startDate.getTime() + Math.round(v * timeUnitMillis));
		}
		else if (owner != null && owner.getEngine() != null)
		{
			date = owner.getEngine().timeToDate(v);
		}
		else
		{
			return super.formatLabel(v);
		}
		synchronized (dateFormat)
		{
			return dateFormat.format(date);
		}
	}
}
