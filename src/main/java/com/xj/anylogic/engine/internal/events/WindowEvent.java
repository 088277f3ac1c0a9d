/*
 * Scene event for a 3D window that carries an open, close or resize action and a camera pose, and
 * passes itself to the presentation component's window handler when applied.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.presentation.ShapeWindow3D;

/**
 * Opens, closes or resizes the display of a 3D window.
 */
public class WindowEvent extends SceneEvent {

    public enum Action {
        OPEN, CLOSE, RESIZE
    }

    public final Action action;
    public final WindowInputEvent input;

    public WindowEvent(ShapeWindow3D window, Action action, WindowInputEvent input) {
        super(window);
        this.action = action;
        this.input = input;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleWindowEvent(this);
    }
}
