/*
 * Draws another rectangle of a ResourceSendTo's presentation, and the owner controls it. On every
 * dynamic-property refresh, the owner's updateOuterRect adjusts this shape before the standard
 * ShapeRectangle refresh runs.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class ResourceSendToRectangleThree extends ShapeRectangle {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804401960498L;

    private ResourceSendTo owner;

    ResourceSendToRectangleThree(ResourceSendTo _owner, ShapeDrawMode _drawMode, boolean _defaultOwnerColors, double _x, double _y, double _rotation, double _scale, Paint _fillColor, Paint _normalColor, double _opacity, double _startScale, double _width, double _height, LineStyle _lineStyle) {
        super(_drawMode, true, _x, _y, 0.0, 0.0, null, null, 1.0, 1.0, _width, 1.0, _lineStyle);
        this.owner = _owner;
    }

    @Override
    public final void updateDynamicProperties(boolean onlyClickable) {
        // This call comes before the superclass call, so the refresh uses the values
        // updateOuterRect has just set.
        this.owner.updateOuterRect(this);
        super.updateDynamicProperties(onlyClickable);
    }

}
