/*
 * Scene event carrying the scene background colour, which apply passes to the component's
 * handleBackground.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Background colour of the 3D scene.
 */
public class BackgroundParams extends SceneEvent {
    public final Color color;

    public BackgroundParams(Element3DHolder element, Color color) {
        super(element);
        this.color = color;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleBackground(this);
    }
}
