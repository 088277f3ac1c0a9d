/*
 * Base for charts that show one value per item, keeping three parallel lists indexed alike: the
 * data items, their colors, and the titles inherited from Chart. Both constructors validate these
 * lists and add one legend entry per item. addDataItem appends to all three lists and adds a
 * legend entry, and detachItem removes the color at the index the base class reports. Legend
 * swatches and clipboard text read the lists by that shared index.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

abstract public class Chart1D extends Chart
{
	private static final long serialVersionUID = 4316363062680510302L;

	protected List<DataItem> dataItems;
	protected List<Color> colors;

    @Override
    public String copyToClipboard() {
        StringBuilder sb = new StringBuilder();

        // One line per item: its title, a tab, then the item as text.
        for (int i=0; i < dataItems.size(); i++)
            sb.append(titles.get(i)).append('\t').append(dataItems.get(i)).append(EngineHelpers.lineSeparator);

        String s = sb.toString();
        Utilities.copyToClipboard(s);
        return s;
    }

	public Chart1D(Presentable owner, boolean showChart, double posX, double posY, double width, double height, Color background, Color foreground, double marginLeft, double marginTop, double marginRight, double marginBottom, Color titleColor, Color legendFG, Color labelColor, double legendSpacing, Direction legendPos, List<DataItem> items, List<String> legendTexts, List<Color> itemColors) {
		super(owner, showChart, posX, posY, width, height, background, foreground, marginLeft, marginTop, marginRight, marginBottom, titleColor, legendFG, labelColor, legendSpacing, legendPos, legendTexts);

		// Without items, fresh empty lists are used and itemColors is ignored; otherwise the given
		// lists themselves are kept, so later additions go into them.
		if (items == null) {
			dataItems = new ArrayList<>();
			colors = new ArrayList<>();
		} else {
			dataItems = items;
			colors = itemColors;
		}

		checkItemsAndAddLegend();
	}

	@AnyLogicInternalAPI
	public Chart1D(Presentable owner, int index, int dimension) {
		super(owner, index, dimension);

		dataItems = presentable.getShapeChartDataItems(index, dimension);
		colors = presentable.getShapeChartDataColors(index, dimension);

		checkItemsAndAddLegend();
	}

	/**
	 * Adds a data item, label and corresponding color to the chart
	 */
	public void addDataItem(DataItem item, String legendText, Color color) {
		dataItems.add(item);
		titles.add(legendText);
		colors.add(color);
		// The suffix appears for Chart1DSum charts that show a legend and for any chart on the 100
		// percent scale.
		String percent100 = (this instanceof Chart1DSum && properties.legendPos != NONE) || properties.scaleTypeX == SCALE_100_PERCENT ? " (100.0%)" : "";
		double value = item.getValue();
		addLegendItem(legendText + ": " + Utilities.format(value) + percent100);
	}

	/**
	 * Adds a data item with the default label and color to the chart
	 */
	public void addDataItem(DataItem item) {
		addDataItem(item, Messages.DEFAULT_DATA_ITEM_TITLE, UtilitiesColor.royalBlue);
	}


	@Override
    protected int detachItem(ChartItem item)
	{
		// A negative index means the base class did not find the item, and the colors list is then
		// left unchanged.
		int index = super.detachItem(item);
		if (index >= 0)
			colors.remove(index);
		return index;
	}

	public Color getColor(int position) {
		return colors.get(position);
	}

	private void checkItemsAndAddLegend() {
		for (DataItem item : dataItems)
			if (item == null) throw new RuntimeException(Messages.NULL_DATA_ITEM);
		// Checking the sizes ensures that index i names the same item in all three lists.
		if (colors.size() != dataItems.size() || titles.size() != dataItems.size())
			throw new RuntimeException(Messages.DATA_LISTS_SIZE_MISMATCH);
		// Assigns dataItems to the inherited items field, so the base class works on the same
		// list.
		items = dataItems;
		for (int i=0; i<dataItems.size(); ++i)
			super.addLegendItem(titles.get(i)+": "+Utilities.format(dataItems.get(i).getValue()));
	}

	@Override
	protected final void paintContent(Graphics2D g, int i) {
		g.setColor(colors.get(i));
		// Fills a 12 by 7 swatch at (5,7) in the item's color.
		g.fillRect(5, 7, 12, 7);
	}
}
