/*
 * Immutable presented node that carries a text string and its alignment, rendered by passing
 * itself to the visitor.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.TextAlignment;

public final class TextShape extends PresentedNode {

    public TextShape(ShapePresentation presentation, String text, TextAlignment alignment) {
        super(presentation);
        this.text = text;
        this.alignment = alignment;
    }

    public final String text;

    public final TextAlignment alignment;

    @Override
    final void accept(RenderVisitor visitor) {
        // Dispatches to visitPolygon, not to a text-specific visit method.
        visitor.visitPolygon(this);
    }
}
