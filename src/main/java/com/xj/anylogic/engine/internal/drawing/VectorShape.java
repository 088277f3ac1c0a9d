/*
 * Immutable presented node with a 2D float offset, rendered by passing itself to the visitor.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class VectorShape extends PresentedNode {

    public VectorShape(ShapePresentation presentation, float offsetX, float offsetY) {
        super(presentation);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final float offsetX;

    public final float offsetY;

    @Override
    final void accept(RenderVisitor visitor) {
        // Dispatches to visitImage, which receives this node together with its offsets.
        visitor.visitImage(this);
    }
}
