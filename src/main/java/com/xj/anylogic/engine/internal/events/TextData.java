/*
 * Carries the string and alignment of a 3D text element. visitPolygon builds it from a TextShape
 * node, and apply routes it to handleTextData.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.TextAlignment;

/**
 * Text and alignment of a 3D text.
 */
public class TextData extends SceneEvent {
    public final String text;
    public final TextAlignment alignment;

    public TextData(Element3DHolder element, String text, TextAlignment alignment) {
        super(element);
        this.text = text;
        this.alignment = alignment;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleTextData(this);
    }
}
