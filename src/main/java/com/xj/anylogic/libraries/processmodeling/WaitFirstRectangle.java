/*
 * Rectangle shape of a Wait block whose dynamic properties are set by that block: each refresh
 * first passes this shape to the block's updatePreemptRectangle, then runs the base update.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class WaitFirstRectangle extends ShapeRectangle {
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -9079078993295035053L;
    private Wait owner;

    WaitFirstRectangle(Wait agent, ShapeDrawMode drawMode, boolean animateChanges, double x, double y, double xRotation, double yRotation, Paint lineColor, Paint fillColor, double zOrder, double cursorZOrder, double lineWidth, double transparency, LineStyle lineStyle) {
        // Only the draw mode, position, line width and line style come from the arguments; the
        // other values given to the superclass are fixed.
        super(drawMode, true, x, y, 0.0, 0.0, null, null, 1.0, 1.0, lineWidth, 1.0, lineStyle);
        owner = agent;
    }

    @Override
    public final void updateDynamicProperties(boolean onlyClickable) {
        owner.updatePreemptRectangle(this);
        super.updateDynamicProperties(onlyClickable);
    }

}
