/*
 * Draws one or more levels, each a fraction from 0 to 1, as thin horizontal lines stacked in an
 * 18-pixel-high bordered bar. setLevels replaces the array and repaints. When a timer is set, a
 * level that drops is first shown at 1.0, and a ResetLevelTask restores its real value 200 ms
 * later on the timer's thread. The levels field is volatile because that task reads it from the
 * timer thread.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Level bar.
 * 
 */
final class LevelBarPanel
    extends JPanel
{

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 7971516545197058440L;

	private volatile double[] levels = { 0.0 };
	private Color barColor;
	private Color backgroundColor;
	private Color borderColor;
	private Timer timer = null;

	LevelBarPanel()
	{
		super();
		setMinimumSize(new Dimension(50, 18));
		setPreferredSize(new Dimension(100, 18));
		setMaximumSize(new Dimension(100, 18));
		try
		{
			// Looks up the three colors from the look and feel by keys built with PackedString; a
			// missing key or a failing lookup leaves the fallback colors set below.
			barColor = UIManager.getColor((new PackedString(new long[] { -4511860384723549263L,
			    -1884726633534274611L, -3483369027192379385L, -1188043528841697697L }).toString()));
			backgroundColor = UIManager.getColor((new PackedString(new long[] { 1930272739728961726L,
			    -1648200515026837488L, -3845193402066521673L, -1188159714487107718L }).toString()));
			borderColor = UIManager.getColor((new PackedString(new long[] { -20061134077943095L,
			    -3791709644232210722L, 2108586727384772334L, -4250954240779047077L }).toString()));
		}
		catch (Throwable t)
		{
			EngineHelpers.logError(t);
		}
		if (barColor == null)
			barColor = Color.blue;
		if (backgroundColor == null)
			backgroundColor = Color.white;
		if (borderColor == null)
			borderColor = Color.gray;
	}

	/**
	 * Sets sleep timer to reset down values
	 * 
	 */
	public final void setTimer(Timer timer)
	{
		this.timer = timer;
	}

	/**
	 * Keeps, and may change, the caller's array: each dropped value is overwritten with 1.0 before
	 * the array is stored, so the caller should not reuse it. Positions past the shorter of the
	 * two arrays are taken as given, and a slot already held at 1.0 is not rescheduled, so a
	 * further drop is stored directly.
	 */
	final void setLevels(double[] levels)
	{
		if (timer != null)
		{
			final int length = Math.min(this.levels.length, levels.length);
			for (int id = 0; id < length; ++id)
			{
				if (levels[id] < this.levels[id] && this.levels[id] != 1.0)
				{
					timer.schedule(new ResetLevelTask(id, levels[id]), 200L);
					levels[id] = 1.0;
				}
			}
		}
		this.levels = levels;
		repaint();
	}

	@Override
	protected final void paintComponent(final Graphics gr)
	{
		super.paintComponent(gr);
		final Graphics2D g = (Graphics2D) gr.create();
		int width = getWidth();
		int height = getHeight();
		try
		{
			if (height > 18)
			{
				// A taller panel centers the 18-pixel bar vertically.
				g.translate(0, (height - 18) / 2);
				height = 18;
			}
			g.setStroke(UtilitiesDrawing.getDefaultStroke());
			g.setColor(borderColor);
			g.drawRect(0, 0, width - 1, height - 1);
			width -= 2;
			height -= 2;
			if (width <= 0 || height <= 0)
				return;
			g.setClip(1, 1, width, height);
			g.translate(1, 1);
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			// Scales so that 1000 units span the inner width and each level gets one unit of
			// height; with an inner width of 98, level 0.5 ends at x 500, about 49 pixels. The
			// half-unit shift then puts each line in the middle of its row.
			g.scale((width / 1000.0), height / (double) levels.length);
			g.translate(0.0, 0.5);
			g.setColor(barColor);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			for (int i = 0; i < levels.length; ++i)
			{
				if (levels[i] > 0.0)
					g.drawLine(0, i, Utilities.roundToInt(levels[i] * 1000.0), i);
			}
		}
		finally
		{
			g.dispose();
		}

	}

	private final class ResetLevelTask
	    extends TimerTask
	{
		private final int index;
		private final double value;

		public ResetLevelTask(int index, double value)
		{
			super();
			this.index = index;
			this.value = value;
		}

		@Override
		public final void run()
		{
			final double[] current = levels;
			// Restores the value only while the slot in the current array is still held at 1.0; a
			// shorter array, or a newer setLevels that already lowered the slot, makes the task do
			// nothing.
			if (index < current.length && current[index] == 1.0)
			{
				current[index] = value;
				repaint();
			}
		}
	}
}
