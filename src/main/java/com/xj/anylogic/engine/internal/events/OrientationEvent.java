package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Tilt of an element by the given amount in the direction of the given angle, around the point (x, y).
 */
public class OrientationEvent extends SceneEvent {
    public final double amount;
    public final double angle;
    public final double x;
    public final double y;

    public OrientationEvent(Element3DHolder element, double amount, double angle, double x, double y) {
        super(element);
        this.amount = amount;
        this.angle = angle;
        this.x = x;
        this.y = y;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleOrientation(this);
    }
}
