/*
 * Draws a third rectangle of a ResourceSendTo's presentation, and the owner shapes it. Each
 * dynamic-property refresh first calls the owner's updateMiddleRect on this shape and then
 * performs the inherited ShapeRectangle refresh.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class ResourceSendToRectangleTwo extends ShapeRectangle {

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6908332804401960481L;

    private ResourceSendTo owner;

    ResourceSendToRectangleTwo(ResourceSendTo _owner, ShapeDrawMode _drawMode, boolean _defaultOwnerColors, double _x, double _y, double _rotation, double _scale, Paint _fillColor, Paint _normalColor, double _opacity, double _startScale, double _width, double _height, LineStyle _lineStyle) {
        super(_drawMode, true, _x, _y, 0.0, 0.0, null, null, 1.0, 1.0, _width, 1.0, _lineStyle);
        this.owner = _owner;
    }

    @Override
    public final void updateDynamicProperties(boolean onlyClickable) {
        // The owner's adjustment has to happen first, because the inherited refresh then applies
        // whatever updateMiddleRect set.
        this.owner.updateMiddleRect(this);
        super.updateDynamicProperties(onlyClickable);
    }

}
