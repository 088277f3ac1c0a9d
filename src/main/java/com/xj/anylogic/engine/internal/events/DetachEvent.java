/*
 * Event with no data of its own that asks the component, through handleDetach, to detach the
 * element.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Detaches the element from its parent.
 */
public class DetachEvent extends SceneEvent {

    public DetachEvent(Element3DHolder element) {
        super(element);
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleDetach(this);
    }
}
