/*
 * Carries an image source for an image-plane element as a plain Object. visitObject fills it from
 * an object node's payload, and apply routes it to handleTextureData.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Image of an image plane.
 */
public class TextureData extends SceneEvent {
    public final Object source;

    public TextureData(Element3DHolder element, Object source) {
        super(element);
        this.source = source;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleTextureData(this);
    }
}
