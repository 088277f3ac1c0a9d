/*
 * Draws the third queue-level bar of an Unbatch block. Each update first lets the owner's
 * refreshThirdIndicatorFill set visibility and a navy fill, which applies only when at least three
 * elements are queued, and then does the normal rectangle update.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class ThirdIndicatorShape
        extends ShapeRectangle {
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 2461792527024759113L;

    private Unbatch owner;

    ThirdIndicatorShape(Unbatch _owner, ShapeDrawMode _fillHatchValue, boolean _isFilled, double _x, double _y, double _lineDx, double _lineDy, Paint _fillPaint, Paint _linePaint, double _dRadiusX, double _dRadiusY, double _width, double _height, LineStyle _lineStyleValue) {
        // Of the arguments, only draw mode, x, y, width and line style are forwarded. _isFilled,
        // _lineDx, _lineDy, the paints, the radii and _height give way to fixed values.
        super(_fillHatchValue, true, _x, _y, 0.0, 0.0, null, null, 1.0, 1.0, _width, 1.0, _lineStyleValue);
        owner = _owner;
    }

    /**
     * Refreshes the indicator's visibility and fill before the regular update.
     */
    @Override
    public final void updateDynamicProperties(boolean onlyClickable) {
        owner.refreshThirdIndicatorFill(this);
        super.updateDynamicProperties(onlyClickable);
    }
}
