/*
 * Wraps the light settings that PresentationComponent.toDirection builds for one light node and
 * routes them to handleLightParamsUpdate. params may be a plain Direction or one of its
 * subclasses.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * New parameters of a light.
 */
public class LightParamsEvent extends SceneEvent {
    public final Direction params;

    public LightParamsEvent(Element3DHolder element, Direction params) {
        super(element);
        this.params = params;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleLightParamsUpdate(this);
    }
}
