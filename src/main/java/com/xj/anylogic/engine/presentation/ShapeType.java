/*
 * Enumerates the kinds of presentation shapes: drawing primitives, images, UI controls such as
 * buttons, sliders and text fields, embedded objects, and chart types. Every constant is marked
 * for use by generated code.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

/**
 * The constants carry no data or behaviour of their own. Their ordinal() values follow declaration
 * order, so inserting or reordering constants shifts the ordinals of all that follow.
 */
@AnyLogicInternalCodegenAPI
public enum ShapeType {
	@AnyLogicInternalCodegenAPI SHAPE_GROUP,
	@AnyLogicInternalCodegenAPI SHAPE_PIXEL,
	@AnyLogicInternalCodegenAPI SHAPE_LINE,
	@AnyLogicInternalCodegenAPI SHAPE_POLYLINE,
	@AnyLogicInternalCodegenAPI SHAPE_CURVE,
	@AnyLogicInternalCodegenAPI SHAPE_ARC,
	@AnyLogicInternalCodegenAPI SHAPE_RECTANGLE,
	@AnyLogicInternalCodegenAPI SHAPE_ROUNDED_RECTANGLE,
	@AnyLogicInternalCodegenAPI SHAPE_OVAL,
	@AnyLogicInternalCodegenAPI SHAPE_TEXT,
	@AnyLogicInternalCodegenAPI SHAPE_IMAGE,
	@AnyLogicInternalCodegenAPI SHAPE_CAD,
	@AnyLogicInternalCodegenAPI SHAPE_BUTTON,
	@AnyLogicInternalCodegenAPI SHAPE_CHECKBOX,
	@AnyLogicInternalCodegenAPI SHAPE_RADIOBUTTONS,
	@AnyLogicInternalCodegenAPI SHAPE_SLIDER,
	@AnyLogicInternalCodegenAPI SHAPE_TEXTFIELD,
	@AnyLogicInternalCodegenAPI SHAPE_COMBOBOX,
	@AnyLogicInternalCodegenAPI SHAPE_EMBEDDED_OBJECT,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_STACK,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_PIE,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_BAR,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_PLOT,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_TIME_PLOT,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_TIME_STACK,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_TIME_COLOR,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_HISTOGRAM,
	@AnyLogicInternalCodegenAPI SHAPE_CHART_HISTOGRAM2D,
	@AnyLogicInternalCodegenAPI SHAPE_LISTBOX,
	@AnyLogicInternalCodegenAPI SHAPE_FILECHOOSER,
	/**
	 * Java allows the trailing comma after the last constant, so new constants can be appended
	 * without editing this line.
	 */
	@AnyLogicInternalCodegenAPI SHAPE_PROGRESSBAR,
}
