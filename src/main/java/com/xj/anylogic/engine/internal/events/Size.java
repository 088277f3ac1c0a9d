/*
 * Carries an image plane's width and height. visitImage fills them from a vector shape's offsetX
 * and offsetY, and apply routes them to handleSize.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Width and height of an image plane.
 */
public class Size extends SceneEvent {
    public final float width;
    public final float height;

    public Size(Element3DHolder element, float width, float height) {
        super(element);
        this.width = width;
        this.height = height;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleSize(this);
    }
}
