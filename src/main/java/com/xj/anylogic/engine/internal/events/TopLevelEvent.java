/*
 * Scene event that carries an element holder and its parent holder, and passes itself to the
 * presentation component's top-level handler when applied.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Sets the content of a top-level presentation group.
 */
public class TopLevelEvent extends SceneEvent {
    public final Element3DHolder parent;

    public TopLevelEvent(Element3DHolder element, Element3DHolder parent) {
        super(element);
        this.parent = parent;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleTopLevel(this);
    }
}
