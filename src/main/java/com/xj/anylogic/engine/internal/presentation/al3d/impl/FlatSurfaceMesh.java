/*
 * Builds the road surface by passing the curve, its full width and a brush width of width/20 to
 * the shared curve builder.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;

public final class FlatSurfaceMesh extends CurveMeshBuilder
{
    @Override
    public final void setCurve(final CurveData param)
    {
        final float width = param.width;
        final float brushWidth = width/20.f;
        buildCurve(param.curve, width, brushWidth);
    }
}
