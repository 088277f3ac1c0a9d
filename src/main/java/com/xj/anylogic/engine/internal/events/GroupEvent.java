package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Creates the 3D node of an element, then applies its child events.
 */
public class GroupEvent extends SceneEvent {
    public final SceneEvent[] children;

    public GroupEvent(Element3DHolder element, SceneEvent[] children) {
        super(element);
        this.children = children;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleGroupEvent(this);
    }
}
