/*
 * Carries the navigation type chosen for a 3D window element. visitNavigation3D creates it from a
 * Navigation3DNode, and apply routes it to handleNavigation.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.Navigation3DType;

/**
 * Navigation mode of a 3D window.
 */
public class NavigationEvent extends SceneEvent {
    public final Navigation3DType navigationType;

    public NavigationEvent(Element3DHolder element, Navigation3DType navigationType) {
        super(element);
        this.navigationType = navigationType;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleNavigation(this);
    }
}
