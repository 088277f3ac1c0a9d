package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.WindowUtils;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A slider component.<br>
 * 
 * @see ShapeControl#ShapeControl(Presentable, boolean, double, double, double, double)
 */
public class ShapeSlider
	extends ShapeControl
	implements ChangeListener
{
	private static final long serialVersionUID = 9158151635131743046L;
	
	/**
	 * The JSlider holds integer positions. For TYPE_DOUBLE it runs from 0 to scale, and the value
	 * is min + (max - min) * position / scale; for TYPE_INT its bounds are min and max themselves.
	 */
	private final JSlider slider = new JSlider();
	@AnyLogicInternalAPI
	public double value;
	private final ValueType valueType;
	private double min;
	private double max;
	private int scale;
	private int precision;

	/**
	 * Creates new slider control as part of UI.<br>
	 * Value type is TYPE_DOUBLE.
	 * 
	 * @param owner agent or model which will handle events of this shape. Could be set later.
	 * @param clickable either will be able to interact with this shape
	 * @param x x-coordinate of the slider location in the top-left corner.
	 * @param y y-coordinate of the slider location in the top-left corner.
	 * @param width width of the slider
	 * @param height height of the slider
	 * @param color foreground color of the slider
	 * @param isVertical orientation of the slider
	 * @param min minimal value of range
	 * @param max maximal value of range
	 */
	@Deprecated
	public ShapeSlider(Presentable owner, boolean clickable, int x, int y, int width, int height,
		Color color, boolean isVertical, double min, double max) {
		this(owner, clickable, x, y, width, height, color, isVertical, min, max, TYPE_DOUBLE);
	}

	/**
	 * Creates new slider control as part of UI.
	 * 
	 * @param owner agent or model which will handle events of this shape. Could be set later.
	 * @param clickable either will be able to interact with this shape
	 * @param x x-coordinate of the slider location in the top-left corner.
	 * @param y y-coordinate of the slider location in the top-left corner.
	 * @param width width of the slider
	 * @param height height of the slider
	 * @param color foreground color of the slider
	 * @param isVertical orientation of the slider
	 * @param min minimal value of range
	 * @param max maximal value of range
	 * @param valueType type of values in range
	 */
	@Deprecated
	public ShapeSlider(Presentable owner, boolean clickable, int x, int y, int width, int height,
		Color color, boolean isVertical, double min, double max, ValueType valueType) {
		this(owner, clickable, (double) x, (double) y, (double) width, (double) height, color, isVertical, min, max, valueType);
	}

	/**
	 * Creates new slider control as part of UI.
	 * 
	 * @param owner agent or model which will handle events of this shape. Could be set later.
	 * @param clickable either will be able to interact with this shape
	 * @param x x-coordinate of the slider location in the top-left corner.
	 * @param y y-coordinate of the slider location in the top-left corner.
	 * @param width width of the slider
	 * @param height height of the slider
	 * @param color foreground color of the slider
	 * @param isVertical orientation of the slider
	 * @param min minimal value of range
	 * @param max maximal value of range
	 * @param valueType type of values in range
	 */
	public ShapeSlider(Presentable owner, boolean clickable, double x, double y, double width, double height,
			Color color, boolean isVertical, double min, double max, ValueType valueType)
	{
		super(owner, clickable, x, y, width, height);
		// platform code 789 gets the basic slider look
		if (EngineHelpers.detectPlatform() == 789)
		{
			slider.setUI(new BasicSliderUI(slider));
		}
		// These are defaults. setRange replaces scale and precision for TYPE_DOUBLE, and TYPE_INT
		// never reads them.
		scale = 100;
		precision = 2;
		this.valueType = validateValueType(valueType);
		applyBackground(slider, color);
		// For TYPE_DOUBLE the slider minimum stays 0, and setRange only moves the maximum.
		if (valueType == TYPE_DOUBLE)
			slider.setMinimum(0);
		slider.setOrientation(isVertical ? JSlider.VERTICAL : JSlider.HORIZONTAL);
		setRange(min, max);
		WindowUtils.fixSliderOnLegacyWindows(slider);
		// The listener is added last, so none of the setup changes above reach stateChanged.
		slider.addChangeListener(this);
	}
	
	private static ValueType validateValueType(ValueType valueType) {
		// Only TYPE_DOUBLE and TYPE_INT are accepted; anything else throws
		// IllegalArgumentException.
		if ((valueType != TYPE_DOUBLE) && (valueType != TYPE_INT)) {
			throw new IllegalArgumentException(
					String.format(Messages.UNSUPPORTED_VALUE_TYPE, valueType, "TYPE_DOUBLE, TYPE_INT")
				);
		}
		return valueType;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void action() {
		presentable.executeShapeControlAction(ownerRow, ownerCol, value);
	}

	@Override
	public JComponent getJComponent() {
		return slider;
	}

	@Override
	public void setValueToDefault() {
		double dv = presentable.getShapeControlDefaultValueDouble(ownerRow, ownerCol);
		// The default from the presentable is clamped to the current range.
		setValue(Utilities.limit(min, dv, max));
	}

	/**
	 * Sets new value of the slider and fires change event. If specified value is out of current range -
	 * value will be limited by minimal or maximal value accordingly.
	 * @param value the new value
	 */
	public void setValue(double value) {
		setValue(value, false);
	}

	/**
	 * Sets new value of the slider and may fires change event.
	 * If firing is allowed, and specified value is out of current range -
	 * value will be limited by minimal or maximal value accordingly.
	 * @param value the new value
	 * @param fireEvent if true, event will be fired
	 */
	public void setValue(double value, boolean fireEvent) {
		// silent is set only when no event is wanted, and both flags are cleared once the slider
		// is set.
		silent = !fireEvent;
		updating = true;
		// Maps the value to a position. For example, with min 0, max 10 and scale 100, a value of
		// 2.5 gives position 25; JSlider clamps positions to its own bounds.
		if (valueType == TYPE_DOUBLE)
			slider.setValue(Utilities.roundToInt((value - min) / (max - min) * scale));
		else
			slider.setValue(Utilities.roundToInt(value));
		updating = false;
		silent = false;
	}

	/**
	 * Gets actual value of the slider.
	 * @return actual value of slider
	 */
	public double getValue() {
		double val;
		double vl = 0;
		if (valueType == TYPE_DOUBLE) {
			vl = min + (max - min) * slider.getValue() / scale;
			// The result is rounded to precision decimals; rounding can step just outside the
			// range, so it is clamped afterwards.
			double decimalsPow = Math.pow(10, precision);
			double mult = vl * decimalsPow;
			long rounded = Math.round(mult);
			val = rounded / decimalsPow;
			if (val < min)
				val = min;
			else if (val > max)
				val = max;
		}
		else {
			val = slider.getValue();
		}
		return val;
	}
		
	/**
	 * Gets actual value of the slider.
	 * @return actual value of slider
	 */
	public int getIntValue() {
		// The cast truncates toward zero.
		return (int)getValue();
	}
	
	/**
	 * Sets the range of slider control. Current value and tick marks will be updated accordingly.
	 * @param minimum minimum value of slider
	 * @param maximum maximum value of slider
	 */
	public void setRange(double minimum, double maximum) {
		setRange(minimum, maximum, false);
	}

	/**
	 * Sets the range of slider control. Current value and tick marks will be updated accordingly.
	 * @param minimum minimum value of slider
	 * @param maximum maximum value of slider
	 * @param fireEvent if true, event will be fired
	 */
	public void setRange(double minimum, double maximum, boolean fireEvent) {
		if (valueType == TYPE_INT) {
			// An integer range shrinks inward to whole numbers, so 0.5..9.5 becomes 1..9.
			minimum = Math.ceil(minimum);
			maximum = Math.floor(maximum);
		}
		// A range of 0..0 is taken as 0..100.
		if (minimum == 0 && maximum == 0) {
			maximum = 100;
		}
		// This is checked after the adjustments above, so an integer range with no whole number
		// inside it, such as 0.2..0.8, throws.
		if (minimum >= maximum)
			throw new RuntimeException(String.format(Messages.INVALID_RANGE, minimum, maximum));
		// An unchanged range returns before the slider or the flags are touched.
		if ((minimum == min) && (maximum == max))
			return;
		min = minimum;
		max = maximum;
		silent = !fireEvent;
		updating = true;
		if (valueType == TYPE_DOUBLE)
		{
			double range = max - min;
			// Aims for about two digits below the range's magnitude, but never fewer decimals than
			// min or max need. For example, 0..10 gives powOf10 1, decimalPlaces(0) -20 and
			// decimalPlaces(10) -1, so precision 1, scale 100 and a step of 0.1.
			int powOf10 = 2 - (int) (Math.log(range) / Math.log(10));
			precision = Math.max(Math.max(decimalPlaces(min), decimalPlaces(max)), powOf10);
			for (;;)
			{
				scale = (int) (range * Math.pow(10, precision));
				if (scale == Integer.MAX_VALUE)
					precision--;
				else
					break;
			}
			slider.setMaximum(scale);
		}
		else
		{
			slider.setMinimum((int) minimum);
			slider.setMaximum((int) maximum);
		}
		updating = false;
		silent = false;
	}
	
	/**
	 * Returns minimum value in a slider range
	 */
	public double getMin() {
		return min;
	}
	
	/**
	 * Returns maximum value in a slider range
	 */
	public double getMax() {
		return max;
	}
	
	@AnyLogicInternalAPI
	ShapeSlider(Presentable presentable, int shapeId, int shapeIndex) {
		super(presentable, shapeId, shapeIndex);
		// platform code 789 gets the basic slider look
		if (EngineHelpers.detectPlatform() == 789)
		{
			slider.setUI(new BasicSliderUI(slider));
		}
		scale = 100;
		precision = 2;

		valueType = validateValueType(presentable.getShapeControlValueType(shapeId, shapeIndex));
		applyBackground(slider, presentable.getShapeFillColor(shapeId, shapeIndex));
		applyForeground(slider, presentable.getShapeLineColor(shapeId, shapeIndex));
		if (valueType == TYPE_DOUBLE)
			slider.setMinimum(0);
		slider.setOrientation(presentable.isShapeControlVertical(shapeId, shapeIndex) ? JSlider.VERTICAL : JSlider.HORIZONTAL);
		setRange(presentable.getShapeControlMinimum(shapeId, shapeIndex), presentable.getShapeControlMaximum(shapeId, shapeIndex));
		WindowUtils.fixSliderOnLegacyWindows(slider);
		// The default value is set before the listener is attached, so it never reaches
		// stateChanged.
		setValueToDefault();
		slider.addChangeListener(this);
	}
	
	@Override
	final void randomPointInsideDefault() {
		// Takes a snapshot of the current value for action(), before the base-class step runs.
		value = getValue();
		super.randomPointInsideDefault();
	}

	@AnyLogicInternalAPI
	@Override
	public void update() {
		// Fires no event, and an unchanged range makes setRange a no-op.
		setRange(presentable.getShapeControlMinimum(ownerRow, ownerCol), presentable.getShapeControlMaximum(ownerRow, ownerCol), false);
	}

	@AnyLogicInternalAPI
	@Override
	public void stateChanged(ChangeEvent e) {
		// Intermediate drag positions are ignored; only the final position requests an update.
		if (slider.getValueIsAdjusting())
			return;

		requestUpdate();
	}

	/**
	 * For whole numbers this returns minus the count of trailing zeros (1500 gives -2, 7 gives 0,
	 * 0 gives -20). For other values it returns the count of decimals, up to 20 (2.5 gives 1,
	 * 0.125 gives 3).
	 */
	private static int decimalPlaces(double value) {
		int integer = ((value == (int) value)) ? 1 : 0;	
		int offset = 0;
		if (integer == 1) {
			while ((--offset >= -20 && (value * Math.pow(10, offset)) == (int)(value * Math.pow(10, offset))));
			return (offset + 1);
		} else {
			double scaled;
			do {
				scaled = value * Math.pow(10, offset);
			} while (++offset <= 20 && scaled != (int) scaled);
			return (offset - 1);
		}
	}
}
