/*
 * Links an element to a target element. visitLink builds it with the link node's target as parent,
 * and apply routes it to handleRotatedParent.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Sets the element shown by a rotated group.
 */
public class RotatedParentEvent extends SceneEvent {
    public final Element3DHolder parent;

    public RotatedParentEvent(Element3DHolder element, Element3DHolder parent) {
        super(element);
        this.parent = parent;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleRotatedParent(this);
    }
}
