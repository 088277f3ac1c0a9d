/*
 * Keeps each data item's share of the sum for a one-dimensional chart. The ratios list runs
 * parallel to dataItems: adding an item appends 0.0, and detaching an item removes the entry at
 * the same index. updateTotalAndRatios sums the current values, stores each value divided by that
 * total, and, when a legend is shown, rewrites each legend title as the title, value and percent.
 * copyToClipboard exports title, value and ratio as tab-separated rows, using the ratios as of the
 * last update.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart1DSum extends Chart1D {
	private static final long serialVersionUID = 779053203586275851L;

	/**
	 * Sum of all item values from the last updateTotalAndRatios run; it is 0.0 when there are no
	 * items.
	 */
	protected double total;
	/**
	 * Holds one entry per data item, at the same index as in dataItems; each is value/total, or
	 * 0.0 when the total is not positive.
	 */
	protected List<Double> ratios = new ArrayList<Double>();

	@Override
	public String copyToClipboard() {
		StringBuilder buffer = new StringBuilder();
		// Uses the ratios from the last updateTotalAndRatios run. Until that runs, every ratio is
		// 0.0.
		for (int i = 0; i < dataItems.size(); i++) {
			buffer.append(titles.get(i)).append('\t').append(dataItems.get(i)).append('\t')
					.append(Utilities.format(ratios.get(i).doubleValue())).append(EngineHelpers.lineSeparator);
		}
		String result = buffer.toString();
		Utilities.copyToClipboard(result);
		return result;
	}

	public Chart1DSum(Presentable owner, boolean show, double position_x, double position_y, double size_x,
			double size_y, Color backgroundColor, Color borderColor, double paddingLeft, double paddingTop,
			double paddingRight, double paddingBottom, Color textColor, Color axisColor, Color legendTextColor,
			double titleFontSize, Direction legendPosition, List<DataItem> dataItems, List<String> titles,
			List<Color> dataItemColors) {
		super(owner, show, position_x, position_y, size_x, size_y, backgroundColor, borderColor, paddingLeft,
				paddingTop, paddingRight, paddingBottom, textColor, axisColor, legendTextColor, titleFontSize,
				legendPosition, dataItems, titles, dataItemColors);
		// Runs after super so that dataItems is already filled and ratios can be sized to match
		// it.
		validateLayout();
	}

	@AnyLogicInternalAPI
	public Chart1DSum(Presentable owner, int index, int dataItems) {
		super(owner, index, dataItems);
		validateLayout();
	}

	@Override
	public void addDataItem(DataItem dataItem, String title, Color color) {
		super.addDataItem(dataItem, title, color);
		// Keeps ratios the same length as dataItems, so ratios.get(i) in copyToClipboard stays in
		// range.
		ratios.add(0.0);
		refreshIfNotRunning();
	}

	@Override
	protected final int detachItem(ChartItem item) {
		int index = super.detachItem(item);
		// A negative index means the item was not attached, so ratios is left unchanged.
		if (index >= 0) {
			ratios.remove(index);
		}
		return index;
	}

	private void validateLayout() {
		for (int i = 0; i < dataItems.size(); i++) {
			ratios.add(0.0);
		}
		if (properties.legendPos != NONE) {
			for (int i = 0; i < dataItems.size(); i++) {
				// The "(100.0%)" suffix is a placeholder that stays until updateTotalAndRatios
				// rebuilds the title.
				setLegendTitle(i, getLegendTitle(i) + " (100.0%)");
			}
		}
	}

	protected final void updateTotalAndRatios() {
		double value;
		total = 0.0;
		for (int i = 0; i < dataItems.size(); i++) {
			value = dataItems.get(i).getValue();
			if (properties.legendPos != NONE) {
				// The title is rebuilt from titles rather than from getLegendTitle, so the percent
				// suffix from an earlier run is dropped instead of piling up.
				setLegendTitle(i, titles.get(i) + ": " + Utilities.format(value));
			}
			total += value;
		}
		for (int i = 0; i < dataItems.size(); i++) {
			// For example, values 1 and 3 give a total of 4, ratios 0.25 and 0.75, and legend
			// percentages of 25 and 75. Values may be negative, so a zero or negative total sets
			// every ratio to 0.0 and leaves the legend without a percent.
			if (total > 0.0) {
				ratios.set(i, dataItems.get(i).getValue() / total);
				if (properties.legendPos != NONE) {
					setLegendTitle(i, getLegendTitle(i) + " ("
							+ decimalFormat.format(100.0 * ratios.get(i).doubleValue()) + "%)");
				}
			} else {
				ratios.set(i, 0.0);
			}
		}
	}
}
