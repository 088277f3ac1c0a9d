package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Camera pose of a 3D window and the time (ms) to move there: 0 jumps, -1 retargets a running move.
 */
public class WindowInputEvent extends SceneEvent {
    public final float x, y, z;
    public final double yaw, pitch;
    public final long duration;

    public WindowInputEvent(Element3DHolder element, float x, float y, float z, double yaw, double pitch, long duration) {
        super(element);
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.duration = duration;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleWindowInput(this);
    }
}
