/*
 * Maps a numeric range onto a pixel length, picks a tick step from the 1-2-5 series, and draws
 * grid lines, tick marks and labels onto a Graphics2D. setRange and setSize store the range and
 * the pixel size, and they recompute the ticks only when a value changes; drawAxis then walks the
 * ticks from tickMin to tickMax. With a manual range, the ticks are pulled inside the given bounds
 * and optional end labels mark min and max. Otherwise the ticks round outward, and getMin and
 * getMax report those rounded bounds.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class AxisScale implements Serializable
{
	private static final long serialVersionUID = 6104180726731539925L;
	final Font font;
	int width, height;
	double min, max;
	double tickMin = -1, tickMax = 1;
	private double tickStep = 1;
	private final boolean manualRange, dashedGrid, showEndLabels;
	private final Chart.Direction direction;
	private final Chart.GridPosition gridPosition;
	private final Color gridColor, labelColor;
	private DecimalFormat numberFormat;
	private static final BasicStroke solidStroke = new BasicStroke();
	private static final BasicStroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_MITER, 10.0f, new float[] {4.0f, 3.0f}, 0.0f);
	private static final DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
	private static double LN_10 = Math.log(10);

	AxisScale(Chart.Direction direction, boolean manualRange, boolean showEndLabels, Chart.GridPosition gridPosition,
			Font font, Color gridColor, Color labelColor, boolean dashedGrid)
	{
		this.direction = direction;
		this.manualRange = manualRange;
		// End labels exist only for a manual range; with an automatic range the rounded tick
		// bounds already label the ends.
		this.showEndLabels = showEndLabels && manualRange;
		this.gridPosition = gridPosition;
		this.font = font;
		if (gridColor == null)
		{
			this.gridColor = null;
		}
		else
		{
			// The grid keeps the given hue at alpha 100 of 255, so grid lines stay translucent.
			this.gridColor = new Color(
					gridColor.getRed(), gridColor.getGreen(), gridColor.getBlue(), 100);
		}
		this.labelColor = labelColor;
		this.dashedGrid = dashedGrid;
		reset();
	}

	synchronized void reset()
	{
		min = max = 0.0;
		tickMin = -1.0;
		tickMax = 1.0;
		tickStep = 1.0;
	}

	final synchronized void setRange(double newMin, double newMax)
	{
		// NaN fails every comparison, so NaN, infinite or reversed input falls to reset; equal
		// bounds are accepted.
		if (Double.NEGATIVE_INFINITY < newMin && newMin <= newMax && newMax < Double.POSITIVE_INFINITY)
		{
			if (newMin == this.min && newMax == this.max)
			{
				return;
			}
			this.min = newMin;
			this.max = newMax;
			computeTicks();
		}
		else
		{
			reset();
		}
	}

	final synchronized void setSize(double newWidth, double newHeight)
	{
		// Sizes are rounded to whole pixels, so sub-pixel changes that round to the same size skip
		// the recompute.
		int w = (int) Math.round(newWidth);
		int h = (int) Math.round(newHeight);
		if (w == this.width && h == this.height)
		{
			return;
		}
		this.width = w;
		this.height = h;
		computeTicks();
	}

	final double getMin()
	{
		// An automatic axis spans the rounded tick bounds, so the data range always sits inside
		// the outer ticks.
		return manualRange ? min : tickMin;
	}

	final double getMax()
	{
		return manualRange ? max : tickMax;
	}

	final void setNumberFormat(String pattern)
	{
		this.numberFormat = new DecimalFormat(pattern, formatSymbols);
	}

	synchronized void drawAxis(Graphics2D g)
	{
		// With a manual range, nothing is drawn when min equals max or when no multiple of the
		// step fell inside the range (tickMin above tickMax).
		if (this.width <= 0 || this.height <= 0
				|| (manualRange && (this.min >= this.max || this.tickMin > this.tickMax)))
		{
			return;
		}
		setupGraphics(g);
		FontMetrics fontMetrics = g.getFontMetrics();
		int fontAscent = fontMetrics.getAscent();
		double start = manualRange ? min : tickMin;
		double span = manualRange ? max - min : tickMax - tickMin;
		// tick labels overlapping the end labels are skipped
		int prohibitStart = Integer.MIN_VALUE;
		int prohibitEnd = Integer.MAX_VALUE;
		// End labels are drawn first without grid lines, and each one narrows the allowed band so
		// that overlapping tick labels are skipped. For example, on SOUTH, min sits at y=0, so any
		// tick whose half-height label reaches above ascent/2 is dropped.
		if (showEndLabels)
		{
			String sMin = formatLabel(this.min);
			int wMin = fontMetrics.stringWidth(sMin);
			drawLabelAt(g, 0, sMin, wMin, fontAscent, prohibitStart, prohibitEnd, null);
			switch (direction)
			{
			case NORTH:
				prohibitEnd = this.height - fontAscent / 2;
				break;
			case EAST:
				prohibitStart = wMin / 2;
				break;
			case SOUTH:
				prohibitStart = fontAscent / 2;
				break;
			case WEST:
				prohibitEnd = this.width - wMin / 2;
				break;
			default:
				break;
			}
			String sMax = formatLabel(this.max);
			int wMax = fontMetrics.stringWidth(sMax);
			drawLabelAt(g, 1, sMax, wMax, fontAscent, prohibitStart, prohibitEnd, null);
			switch (direction)
			{
			case NORTH:
				prohibitStart = fontAscent / 2;
				break;
			case EAST:
				prohibitEnd = this.width - wMax / 2;
				break;
			case SOUTH:
				prohibitEnd = this.height - fontAscent / 2;
				break;
			case WEST:
				prohibitStart = wMax / 2;
				break;
			default:
				break;
			}
		}
		// Rounding absorbs floating drift: 0 to 1 in steps of 0.2 gives 5.0000001, which rounds to
		// 5, so 6 ticks are drawn.
		final int count = (int) Math.rint((tickMax - tickMin) / tickStep) + 1;
		for (int n = 0; n < count; n++)
		{
			double v = tickMin + n * tickStep;
			// A fraction from 0 to 1 along the axis, measured against the visible start and span,
			// not the tick bounds.
			double pos = (v - start) / span;
			String sNum = formatLabel(v);
			int labelSize = fontMetrics.stringWidth(sNum);
			drawLabelAt(g, pos, sNum, labelSize, fontAscent, prohibitStart, prohibitEnd, gridColor);
		}
	}

	/**
	 * Text of the label at the axis value v.
	 */
	String formatLabel(double v)
	{
		return (numberFormat == null) ? Utilities.format(v) : numberFormat.format(v);
	}

	final void setupGraphics(Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setFont(font);
		g.setStroke(dashedGrid ? dashedStroke : solidStroke);
	}

	final void drawLabel(Graphics2D g, double pos, String text, int textWidth, int textHeight)
	{
		drawLabelAt(g, pos, text, textWidth, textHeight, Integer.MIN_VALUE, Integer.MAX_VALUE, gridColor);
	}

	private void drawLabelAt(Graphics2D g, double pos, String text,
			int textWidth, int textHeight, int prohibitStart, int prohibitEnd, Color color)
	{
		switch (direction)
		{
		case NORTH:
			// NORTH falls into SOUTH with the fraction flipped, so values grow upward from the
			// bottom of the area.
			pos = 1 - pos;
		case SOUTH:
			int y = (int) (this.height * pos);
			int textW2 = textHeight / 2;
			// When labels are shown, a label outside the allowed band suppresses its grid line
			// too; with no label colour, nothing is suppressed.
			if (labelColor != null && (y - textW2 < prohibitStart || y + textW2 > prohibitEnd))
			{
				break;
			}
			if (color != null)
			{
				g.setColor(color);
				g.drawLine(0, y, this.width, y);
			}
			if (labelColor != null)
			{
				g.setColor(labelColor);
				// GRID_DEFAULT puts the 4-pixel tick mark and its text on the left side; any other
				// position uses the right side, with the text 8 pixels off the edge.
				if (this.gridPosition == Chart.GRID_DEFAULT)
				{
					g.drawLine(-4, y, 0, y);
					g.drawString(text, -textWidth - 8, y + textW2);
				}
				else
				{
					g.drawLine(this.width, y, this.width + 4, y);
					g.drawString(text, this.width + 8, y + textW2);
				}
			}
			break;
		case WEST:
			// WEST falls into EAST with the fraction flipped, so values grow leftward.
			pos = 1 - pos;
		case EAST:
			int x = (int) (this.width * pos);
			int textH2 = textWidth / 2;
			if (labelColor != null && (x - textH2 < prohibitStart || x + textH2 > prohibitEnd))
			{
				break;
			}
			if (color != null)
			{
				g.setColor(color);
				g.drawLine(x, 0, x, this.height);
			}
			if (labelColor != null)
			{
				g.setColor(labelColor);
				if (this.gridPosition == Chart.GRID_DEFAULT)
				{
					g.drawLine(x, this.height, x, this.height + 4);
					g.drawString(text, x - textH2 + 2, this.height + 8 + textHeight);
				}
				else
				{
					g.drawLine(x, 0, x, -4);
					g.drawString(text, x - textH2 + 2, -8);
				}
			}
		// EAST falls through to here, which only ends the switch.
		default:
			break;
		}
	}

	void computeTicks()
	{
		this.tickMin = this.min;
		this.tickMax = this.max;
		if (this.tickMin == this.tickMax)
		{
			// A manual zero-width range keeps tickMin equal to tickMax, and drawAxis then draws
			// nothing.
			if (this.manualRange)
			{
				return;
			}
			this.tickMin -= 1;
			this.tickMax += 1;
		}
		// Vertical axes budget one tick per 25 pixels of height, and horizontal axes one per 45
		// pixels of width; minStep is the range divided by that tick count.
		int axisSize = (this.direction == Chart.NORTH || this.direction == Chart.SOUTH) ? this.height : this.width;
		int preferredTicks = (this.direction == Chart.NORTH || this.direction == Chart.SOUTH) ? 25 : 45;
		double minStep = (this.tickMax - this.tickMin) / (axisSize / preferredTicks);
		// mag is one power of ten below the range's order of magnitude. For a range of 37, log10
		// is 1.57, which ceils to 2, so mag is 10 and the candidates are 2, 5, 10, 20 and 50. With
		// a height of 250, the axis fits 10 ticks, so minStep is 3.7 and the step becomes 5.
		double mag = Math.pow(10, Math.ceil(
				Math.log(this.tickMax - this.tickMin) / LN_10) - 1 );
		// smallest step of the 1-2-5 series that is not below the minimal step
		this.tickStep = mag / 5;
		if (this.tickStep < minStep)
		{
			this.tickStep = mag / 2;
			if (this.tickStep < minStep)
			{
				this.tickStep = mag;
				if (this.tickStep < minStep)
				{
					this.tickStep = mag * 2;
					if (this.tickStep < minStep)
					{
						this.tickStep = mag * 5;
					}
				}
			}
		}
		// A manual range pulls the ticks inward: 3..40 with step 5 gives ticks from 5 to 40. An
		// automatic range pushes them outward, giving 0 to 40.
		if (this.manualRange)
		{
			this.tickMin = Math.ceil(this.tickMin / this.tickStep) * this.tickStep;
			this.tickMax = Math.floor(this.tickMax / this.tickStep) * this.tickStep;
		}
		else
		{
			this.tickMin = Math.floor(this.tickMin / this.tickStep) * this.tickStep;
			this.tickMax = Math.ceil(this.tickMax / this.tickStep) * this.tickStep;
		}
	}
}
