package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Scale of the model clock for the behaviours of loaded 3D objects.
 */
public class ClockScaleEvent extends SceneEvent {
    public final Float clockScale;

    public ClockScaleEvent(Element3DHolder element, Float clockScale) {
        super(element);
        this.clockScale = clockScale;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleClockScale(this);
    }
}
