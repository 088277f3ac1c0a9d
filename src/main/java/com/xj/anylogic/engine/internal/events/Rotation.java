/*
 * Carries two angles for an element. visitPoint fills yaw and pitch from a point node's offsetX
 * and offsetY, and apply sends them to handleRotation.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Yaw and pitch of a group.
 */
public class Rotation extends SceneEvent {
    public final double yaw;
    public final double pitch;

    public Rotation(Element3DHolder element, double yaw, double pitch) {
        super(element);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleRotation(this);
    }
}
