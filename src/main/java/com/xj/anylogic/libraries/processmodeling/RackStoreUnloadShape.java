/*
 * A rectangle belonging to a RackStore that updates itself from the store. Each dynamic refresh
 * first calls a static RackStore method with the store and this shape, then runs the base update.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class RackStoreUnloadShape extends ShapeRectangle
{
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133246175120L;
    
    RackStoreUnloadShape(
            RackStore owner,
            ShapeDrawMode drawMode,
            boolean selected,
            double x,
            double y,
            double z,
            double angleZ,
            Paint fillColor,
            Paint strokeColor,
            double width,
            double height,
            double strokeWidth,
            double angleX,
            LineStyle lineEndings)
    {
        // Only drawMode, x, y, strokeWidth and lineEndings are passed on. The remaining parameters
        // are ignored, and fixed arguments are used in their place.
        super(drawMode, true, x, y, 0, 0, null, null, 1, 1, strokeWidth, 1, lineEndings);
        this.store = owner;
    }
    
    private RackStore store;
    
    @Override
    public final void updateDynamicProperties(boolean onlyClickable) {
        // Runs before super, so the base update works with the values the store has just applied.
        RackStore.access$5300(this.store, this);
        super.updateDynamicProperties(onlyClickable);
    }
}
