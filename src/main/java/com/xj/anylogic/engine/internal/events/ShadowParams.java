/*
 * Carries the two colours and the fade value of the ground shadow. visitColorPair builds it with a
 * null element from a colour pair's fill, stroke and width, and apply delivers it to handleShadow.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Light and shadow colours of the ground shadow.
 */
public class ShadowParams extends SceneEvent {
    public final Color lightColor;
    public final Color shadowColor;
    public final float fadeStart;

    public ShadowParams(Element3DHolder element, Color lightColor, Color shadowColor, float fadeStart) {
        super(element);
        this.lightColor = lightColor;
        this.shadowColor = shadowColor;
        this.fadeStart = fadeStart;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleShadow(this);
    }
}
