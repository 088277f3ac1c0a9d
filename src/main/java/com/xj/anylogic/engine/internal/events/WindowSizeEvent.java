/*
 * Scene event that wraps a camera pose for a 3D window element and passes itself to the
 * presentation component's window-size handler when applied.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Moves the camera of a 3D window.
 */
public class WindowSizeEvent extends SceneEvent {
    public final WindowInputEvent state;

    public WindowSizeEvent(Element3DHolder element, WindowInputEvent state) {
        super(element);
        this.state = state;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleWindowSize(this);
    }
}
