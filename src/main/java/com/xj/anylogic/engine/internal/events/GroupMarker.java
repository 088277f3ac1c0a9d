package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.ShapeGroup;

/**
 * Inside a group event: the group whose shared content is reused.
 */
public class GroupMarker extends SceneEvent {
    public final ShapeGroup group;

    public GroupMarker(Element3DHolder element, ShapeGroup group) {
        super(element);
        this.group = group;
    }

    @Override
    public void apply(PresentationComponent component) {
    }
}
