/*
 * Carries a font and a flatness value for a text element. visitFont builds it and passes the font
 * node's size as the flatness, and apply routes it to handleFont.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Font;

/**
 * Font of a 3D text.
 */
public class FontData extends SceneEvent {
    public final Font font;
    public final double flatness;

    public FontData(Element3DHolder element, Font font, double flatness) {
        super(element);
        this.font = font;
        this.flatness = flatness;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleFont(this);
    }
}
