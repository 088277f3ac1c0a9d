/*
 * Carries one visibility flag for an element, which visitToggle and visitLightEnabled both
 * produce. Through apply the event picks its own handler, handleEnabled.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Shows or hides an element.
 */
public class EnabledEvent extends SceneEvent {
    public final boolean enabled;

    public EnabledEvent(Element3DHolder element, boolean enabled) {
        super(element);
        this.enabled = enabled;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleEnabled(this);
    }
}
