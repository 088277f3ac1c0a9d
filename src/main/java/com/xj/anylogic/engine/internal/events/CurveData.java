package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.PathDrawingType;

import java.awt.Paint;

/**
 * A markup curve (path, wall, rail track) and how it is drawn.
 */
public class CurveData extends SceneEvent {
    public final CircularCurve curve;
    public final PathDrawingType drawingType;
    /** Key set the curve was built from; an invalid one clears the mesh. */
    public final Object keys;
    public final float width, radius;
    public final double thickness, height;
    public final Paint texture;
    public final boolean enabled;

    public CurveData(Element3DHolder element, CircularCurve curve, PathDrawingType drawingType, Object keys, float width, float radius,
            double thickness, double height, Paint texture, boolean enabled) {
        super(element);
        this.curve = curve;
        this.drawingType = drawingType;
        this.keys = keys;
        this.width = width;
        this.radius = radius;
        this.thickness = thickness;
        this.height = height;
        this.texture = texture;
        this.enabled = enabled;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleCurve(this);
    }
}
