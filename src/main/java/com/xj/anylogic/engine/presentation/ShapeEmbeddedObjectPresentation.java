/*
 * Wraps an Agent so that its presentation is drawn, hit-tested, clicked and shown in 3D as one
 * shape inside an owner's presentation. The constructors store the owner, draw mode and placement,
 * then call setEmbeddedObject_xjal, which links the agent back to this shape as its owner shape.
 * draw, contains, onClickAt, createTransformState and flushStates share one rule from
 * isZeroOrigin_xjal. When it holds, only scale is applied and x, y and rotation are ignored.
 * Otherwise the shape's position, rotation and scale are applied.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Visual shape. An object of this class is used as
 * an AnyLogic Shape Embedded Object Presentation, the Java codes of which are generated automatically by AnyLogic.
 */
public class ShapeEmbeddedObjectPresentation extends Shape3D {

    /** {@inheritDoc} */
    @Override
    public Agent getPresentable() {
        return (Agent) presentable;
    }

    /**
     * Returns the embedded object.
     */
    public Agent getEmbeddedObject() {
        return embeddedObject;
    }

    /**
     * Sets the embedded object.
     */
    @AnyLogicInternalAPI
    public void setEmbeddedObject_xjal(Agent embeddedObject) {
        // Re-setting the same agent, including null over null, returns here, so the owner-shape
        // links are not touched.
        if (this.embeddedObject == embeddedObject) {
            return;
        }
        // When nothing is embedded yet and the new agent's current owner shape accepts this one
        // through canEmbed, the call returns with nothing stored. Because this.embeddedObject is
        // checked first, getOwnerShape is only reached for a non-null argument.
        if (this.embeddedObject == null &&
            embeddedObject.getOwnerShape() != null && embeddedObject.getOwnerShape().canEmbed(this)) {
            return;
        }

        // The old agent is detached only if its owner shape is still this one, so an agent already
        // attached to another shape keeps that owner.
        Agent oldObject = this.embeddedObject;
        this.embeddedObject = embeddedObject;

        // Detach old embedded object
        if (oldObject != null && oldObject.getOwnerShape() == this) {
            oldObject.setOwnerShape_xjal(null);
        }
        // Attach new embedded object
        if (this.embeddedObject != null) {
            this.embeddedObject.setOwnerShape_xjal(this);
        }
    }

    @AnyLogicInternalAPI
    boolean canEmbed(ShapeEmbeddedObjectPresentation shape) {
        // Always false in this class, so the early return in setEmbeddedObject_xjal is never taken
        // because of this method.
        return false;
    }

    @Deprecated
    @AnyLogicInternalCodegenAPI
    @Override
    public void restoreOwner(Object owner) {
        // An Agent owner is stored straight into presentable; any other owner goes to Shape3D's
        // handling.
        if (owner instanceof Agent) {
            presentable = (Agent)owner;
        } else {
            super.restoreOwner(owner);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Internal fields
    ////////////////////////////////////////////////////////////////////

    /* Owner */
    @AnyLogicCustomSerialization
    private transient Presentable presentable;

    // Object's position is defined by presentation
    private boolean zeroOrigin;

    // Embedded object
    private Agent embeddedObject;


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final long serialVersionUID = -406130619750328026L;

    @Deprecated
    public ShapeEmbeddedObjectPresentation(Agent owner,
                                           boolean visible,
                                           double x, double y, double z,
                                           double angle,
                                           boolean is3D,
                                           Agent object) {
        // Passes absoluteOrigin as false, so shapes built this way get zeroOrigin set to true.
        this(owner, visible, x, y, z, angle, is3D, false, object);
    }

    public ShapeEmbeddedObjectPresentation(Agent owner,
                                           boolean visible,
                                           double x, double y, double z,
                                           double angle,
                                           boolean visible3D,
                                           boolean absoluteOrigin,
                                           Agent object) {
        // visible3D chooses DRAW_MODE_2D3D when true and DRAW_MODE_2D when false; the other
        // arguments pass through unchanged.
        this(owner, visible3D ? DRAW_MODE_2D3D : DRAW_MODE_2D, visible, x, y, z, angle, absoluteOrigin, object);
    }

    public ShapeEmbeddedObjectPresentation(Agent owner,
                                           ShapeDrawMode drawMode,
                                           boolean visible,
                                           double x, double y, double z,
                                           double angle,
                                           boolean absoluteOrigin,
                                           Agent object) {
        this.presentable = owner;
        setDrawMode(drawMode);
        // The visible argument sets clickable, not the visibility.
        this.clickable = visible;
        this.x = x;
        this.y = y;
        this.rotation = angle;
        // zeroOrigin stores the inverse of absoluteOrigin. For example, absoluteOrigin false gives
        // zeroOrigin true, which only takes effect once the embedded agent's space position is set
        // (see isZeroOrigin_xjal).
        this.zeroOrigin = !absoluteOrigin;
        this.setEmbeddedObject_xjal(object);
        this.z = z;
    }

    @AnyLogicCustomProposalPriority(-2)
    @Override
    public void updateDynamicProperties(boolean showInView) {
        // Nothing is forwarded to the agent unless the shape is interactable for this view.
        if (!isInteractable(showInView)) {
            return;
        }

        if (embeddedObject != null) {
            embeddedObject.updatePresentationDynamicProperties(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform diagramScale, boolean drawForBackground) {
        // Without an agent, or when not drawable in this pass, nothing is painted and the
        // Graphics2D transform is left untouched.
        if (embeddedObject == null || !isDrawable(drawForBackground)) {
            return;
        }

        // Tune Graphics2D transform
        if (isZeroOrigin_xjal()) {
            // The zero-origin branch applies only the diagram scale and the shape's own scale. The
            // g.scale call is skipped when both factors are exactly 1.
            GraphicsUtils.applyTransform(g, diagramScale);
            if (this.scaleX != 1 || this.scaleY != 1) {
                g.scale(this.scaleX, this.scaleY);
            }
        } else {
            GraphicsUtils.applyTransform(g, diagramScale,
                    x, y, rotation, this.scaleX, this.scaleY);
        }
        embeddedObject.drawPresentation(panel, g, true);
    }

    /** {@inheritDoc} */
    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean selectable) {
        // super.update3D is skipped as well when the draw mode has no 3D part.
        if (!getDrawMode().has3D()) {
            return;
        }

        super.update3D(panel, selectable);
        if (embeddedObject != null && isSelectable(selectable)) {
            ValidationStyles.updateScene3D(embeddedObject, panel, true);
        }
    }

    /** Checks whether object's position is defined by presentation */
    @AnyLogicInternalAPI
    public boolean isZeroOrigin_xjal() {
        // All three conditions must hold: the flag from the constructor, an embedded agent, and a
        // space position set on that agent.
        return zeroOrigin && embeddedObject != null && embeddedObject.isSpacePositionSet_xjal();
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(double sx, double sy) {
        if (embeddedObject == null) {
            return false;
        }

        // Reverse transform
        double ex, ey;
        if (isZeroOrigin_xjal()) {
            // Undoes the scale from draw. For example, sx = 10 with scaleX = 2 gives ex = 5 in the
            // agent's coordinates.
            ex = this.scaleX != 1 ? sx / this.scaleX : sx;
            ey = this.scaleY != 1 ? sy / this.scaleY : sy;
        } else {
            // Inverts applyTransform from draw, so hit tests match what is painted.
            ex = GraphicsUtils.toLocalX(sx, sy, x, y, rotation, this.scaleX);
            ey = GraphicsUtils.toLocalY(sx, sy, x, y, rotation, this.scaleY);
        }
        return embeddedObject.presentationContains(ex, ey);
    }

    /** {@inheritDoc} */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double sx, double sy, boolean onTop) {
        // needsRedraw is cleared on this early exit so no stale redraw request survives a click
        // that was not handled.
        if (embeddedObject == null || !canHandleClick(onTop)) {
            needsRedraw = false;
            return false;
        }

        // Reverse transform
        double ex, ey;
        if (isZeroOrigin_xjal()) {
            ex = this.scaleX != 1 ? sx / this.scaleX : sx;
            ey = this.scaleY != 1 ? sy / this.scaleY : sy;
        } else {
            ex = GraphicsUtils.toLocalX(sx, sy, x, y, rotation, this.scaleX);
            ey = GraphicsUtils.toLocalY(sx, sy, x, y, rotation, this.scaleY);
        }
        boolean result = embeddedObject.onClickPresentationAt(ex, ey, true);
        // Copy needsRedraw from any group returned from embedded Object
        Object shape = embeddedObject.getPersistentShape(0);
        this.needsRedraw = shape instanceof ShapeGroup &&
                ((ShapeGroup) shape).needsRedraw;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public final Shape clone() {
        return super.clone();
    }

    @Override
    protected final Shape cloneWithGroup(ShapeGroup group) {
        // Always throws, so this shape cannot be copied into a group.
        throw new UnsupportedOperationException(String.format(
                Messages.UNSUPPORTED_OPERATION_FORMAT, Messages.CLONE_WITH_GROUP_OPERATION));
    }

    /**
     * The reference passed in is dropped; the shape keeps whatever owner it already has.
     */
    @AnyLogicInternalAPI
    @Override
    public void setContextReference_xjal(Presentable contextReference) {
        // ignored
    }

    @Override
    final TransformNode createTransformState() {
        if (isZeroOrigin_xjal()) {
            // For a zero origin the node gets position and rotation of 0 but keeps all three scale
            // factors.
            return new TransformNode(this, 0, 0, 0,
                    scaleX, scaleY, scaleZ, 0);
        } else {
            return super.createTransformState();
        }
    }

    @Override
    final void flushStates(RenderVisitor visitor) {
        // Dropping the transform flag before super.flushStates runs means a zero-origin shape does
        // not pass a pending transform change on.
        if (hasFlags(FLAG_TRANSFORM) && isZeroOrigin_xjal()) {
            // Clear the transform flag for zero-origin presentation
            dirtyFlags &= ~FLAG_TRANSFORM;
        }
        super.flushStates(visitor);
    }
}
