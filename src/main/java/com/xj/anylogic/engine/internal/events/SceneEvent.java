package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * One change of a presentation element, applied to the 3D scene on the render side.
 */
public abstract class SceneEvent {

    private final Element3DHolder element;

    protected SceneEvent(Element3DHolder element) {
        this.element = element;
    }

    /** The presentation element the change belongs to. */
    public final Element3DHolder getElement() {
        return element;
    }

    public abstract void apply(PresentationComponent component);
}
