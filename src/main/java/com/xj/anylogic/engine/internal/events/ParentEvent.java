package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Puts the element into the group of its parent (or detaches it when the parent is null).
 */
public class ParentEvent extends SceneEvent {
    public final Element3DHolder parent;

    public ParentEvent(Element3DHolder element, Element3DHolder parent) {
        super(element);
        this.parent = parent;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleParentChange(this);
    }
}
