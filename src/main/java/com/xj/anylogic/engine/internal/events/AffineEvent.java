/*
 * Scene event carrying one element's full affine transform. apply hands it to the component's
 * handleAffine, which decides how the values are applied.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Translation, scale and rotation around z of an element.
 */
public class AffineEvent extends SceneEvent {
    /**
     * Translation is held as float, while the scales and the rotation keep double precision.
     */
    public final float translateX;
    public final float translateY;
    public final float translateZ;
    public final double scaleX;
    public final double scaleY;
    public final double scaleZ;
    public final double rotation;

    public AffineEvent(Element3DHolder element, float translateX, float translateY, float translateZ, double scaleX, double scaleY, double scaleZ, double rotation) {
        super(element);
        this.translateX = translateX;
        this.translateY = translateY;
        this.translateZ = translateZ;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
        this.rotation = rotation;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleAffine(this);
    }
}
