/*
 * Serves as the base for charts of X/Y data sets, where dataSets and titles are parallel lists.
 * Each data set gets one legend entry, and the same list is handed to the generic chart as items.
 * The constructors take the lists either from their arguments or from the presentable's stored
 * definition; validateLayout then rejects null sets and a title count that does not match.
 * buildDataTable writes a tab-separated table with one column per data set and one row per
 * distinct X value across all sets, filling gaps by linear interpolation.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Chart2D extends Chart {

	private static final long serialVersionUID = -7470567390314284417L;

	protected List<DataSet> dataSets;

	public Chart2D(Presentable owner, boolean show, double position_x, double position_y, double size_x, double size_y,
			Color backgroundColor, Color borderColor, double paddingLeft, double paddingTop, double paddingRight,
			double paddingBottom, Color textColor, Color axisColor, Color legendTextColor, double titleFontSize,
			Direction legendPosition, ScaleType scaleTypeY, double minimumY, double maximumY,
			GridPosition verticalGridsPos, GridPosition horizontalGridsPos, Color gridColor, Color gridTextColor,
			List<DataSet> dataSets, List<String> titles) {

		super(owner, show, position_x, position_y, size_x, size_y, backgroundColor, borderColor, paddingLeft,
				paddingTop, paddingRight, paddingBottom, textColor, axisColor, legendTextColor, titleFontSize,
				legendPosition, titles);

		// The Y-axis scale and grid settings are stored on the shared properties object before the
		// layout is validated.
		properties.scaleTypeY = scaleTypeY;
		properties.minimumY = minimumY;
		properties.maximumY = maximumY;
		properties.gridPositionX = verticalGridsPos;
		properties.gridPositionY = horizontalGridsPos;
		properties.gridLineColor = gridColor;
		properties.gridTextColor = gridTextColor;
		
		// A null argument becomes an empty list; a non-null list is kept as given, so later
		// additions go into the caller's list.
		if (dataSets == null) {
			this.dataSets = new ArrayList<DataSet>();
		} else {
			this.dataSets = dataSets;
		}

		validateLayout();
	}

	@AnyLogicInternalAPI
	public Chart2D(Presentable owner, int index, int model) {
		super(owner, index, model);
		// The index and model select which stored data sets the presentable returns.
		dataSets = this.presentable.getShapeChartDataSets(index, model);
		validateLayout();
	}

	protected void addDataSet(DataSet dataSet, String title) {
		dataSets.add(dataSet);
		// The data set, title and legend entry are appended together, so index i refers to the
		// same series in all three.
		titles.add(title);
		addLegendItem(title);
	}

	private void validateLayout() {
		for (DataSet dataSet : dataSets) {
			if (dataSet == null) {
				throw new RuntimeException(Messages.NULL_DATA_SET);
			}
		}
		if (titles.size() != dataSets.size()) {
			throw new RuntimeException(Messages.TITLE_COUNT_MISMATCH);
		}
		// Chart's items points at this same list, so index-based detaching and painting line up
		// with dataSets.
		items = dataSets;
		for (int i = 0; i < dataSets.size(); i++) {
			addLegendItem(titles.get(i));
		}
	}

	protected final String buildDataTable() {
		StringBuilder buffer = new StringBuilder();
		buffer.append('\t');
		for (String title : titles) {
			buffer.append(title).append('\t');
		}
		buffer.append(EngineHelpers.lineSeparator);
		// Merges the X values of all data sets into rows; missing Y values are interpolated linearly
		int[] currentIndices = new int[dataSets.size()];
		// A value of -1 means no point of that set has been written yet; otherwise
		// currentIndices[j] is the last point of set j at or before the current X.
		Arrays.fill(currentIndices, -1);
		double x = Double.POSITIVE_INFINITY;
		// Output is capped at 1000 rows; if a 1000th row is written, a TOO_MANY_STEPS line follows
		// it and the loop ends.
		for (int i = 0; i < 1000; i++) {
			boolean xFound = false;
			for (int j = 0; j < dataSets.size(); j++) {
				DataSet dataSet = dataSets.get(j);
				if (dataSet.size() > 0 && currentIndices[j] + 1 < dataSet.size()) {
					// Chooses the smallest next X over every set that still has points left; when
					// no set has points left, xFound stays false and the loop breaks.
					if (xFound == false || dataSet.getX(currentIndices[j] + 1) < x) {
						x = dataSet.getX(currentIndices[j] + 1);
						xFound = true;
					}
				}
			}
			if (xFound) {
				for (int j = 0; j < dataSets.size(); j++) {
					DataSet dataSet = dataSets.get(j);
					// Every set whose next X equals the chosen X advances, so equal X values from
					// several sets merge into one row.
					if (currentIndices[j] + 1 < dataSet.size() && dataSet.getX(currentIndices[j] + 1) == x) {
						currentIndices[j]++;
					}
				}
				buffer.append(Utilities.format(x)).append('\t');
				for (int j = 0; j < dataSets.size(); j++) {
					DataSet dataSet = dataSets.get(j);
					// The set has not started yet, so the cell is empty.
					if (currentIndices[j] < 0) {
						buffer.append('\t');
					} else if (dataSet.getX(currentIndices[j]) == x) {
						buffer.append(Utilities.format(dataSet.getY(currentIndices[j]))).append('\t');
					} else if (currentIndices[j] < dataSet.size() - 1) {
						double dx = dataSet.getX(currentIndices[j] + 1) - dataSet.getX(currentIndices[j]);
						double dy = dataSet.getY(currentIndices[j] + 1) - dataSet.getY(currentIndices[j]);
						double y = dataSet.getY(currentIndices[j]) + (x - dataSet.getX(currentIndices[j])) * dy / dx;
						buffer.append(Utilities.format(y)).append('\t');
					} else {
						buffer.append('\t');
					}
				}
				buffer.append(EngineHelpers.lineSeparator);
			} else {
				break;
			}
			if (i == 999) {
				buffer.append(Messages.TOO_MANY_STEPS).append(EngineHelpers.lineSeparator);
			}
		}
		return buffer.toString();
	}
	
}
