/*
 * Scene event for an arc-shaped 3D element. Its ring dimensions, height, segment count and
 * textures go to RingParams, while the angles and pitch are kept only here.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Paint;

/**
 * Elliptic arc geometry: a ring wedge with pitch.
 */
public class ArcEvent extends RingParams {
    public final double semiMajor, semiMinor, innerRadius, startAngle, sweepAngle, pitch;
    public final Paint sideTexture, topTexture;

    public ArcEvent(Element3DHolder element, double semiMajor, double semiMinor, double innerRadius, double startAngle, double sweepAngle,
            double pitch, double height, int segments, Paint sideTexture, Paint topTexture) {
        // semiMajor, semiMinor, innerRadius and the textures are stored both in RingParams and in
        // this class. Height and segments live only in the superclass.
        super(element, semiMajor, semiMinor, innerRadius, height, segments, sideTexture, topTexture);
        this.semiMajor = semiMajor;
        this.semiMinor = semiMinor;
        this.innerRadius = innerRadius;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.pitch = pitch;
        this.sideTexture = sideTexture;
        this.topTexture = topTexture;
    }

    @Override
    public void apply(PresentationComponent component) {
        // The component is dispatched to handleArc, so the component receives it as an arc rather
        // than as a plain ring.
        component.handleArc(this);
    }
}
