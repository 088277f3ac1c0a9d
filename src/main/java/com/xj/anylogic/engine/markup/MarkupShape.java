/*
 * Base class for markup shapes drawn on an agent's presentation. It holds the owning agent, the
 * visible and enabled flags, a draw mode that is set at most once, and the link to a 3D element.
 * initialize() runs checkOwner only once, so subclasses that override checkOwner do their one-time
 * setup there, after the owner is known. Visibility checks combine the shape's own flags with an
 * aggregator that the subclass may supply. Errors pass through createError, which puts the shape's
 * name before the message.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.Element3D_xjal;
import com.xj.anylogic.engine.presentation.ElementOf3DScene;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

public abstract class MarkupShape implements ShapePresentation, ElementOf3DScene, Serializable {
    private static boolean strictChecks = false;
    private static boolean debugOutput = false;
    private static final long serialVersionUID = 7870224610102917563L;
    private static double distanceEpsilon = 0.0001;
    private static double angleEpsilon = 1e-08;
    /**
     * Used by getDrawMode when no mode has been assigned.
     */
    static final ShapeDrawMode DEFAULT_DRAW_MODE = ShapeDrawMode.SHAPE_DRAW_2D3D;
    /**
     * Transient, so standard Java serialization does not write the owning agent.
     */
    @AnyLogicCustomSerialization
    transient Agent owner;
    protected boolean visible = true;
    protected boolean enabled = true;
    /**
     * Null means unset. The field is filled either by setDrawMode or by the first getDrawMode
     * call.
     */
    private ShapeDrawMode drawMode = null;
    protected boolean clickHandled;
    private boolean initialized = false;
    /**
     * Stored and returned through the _xjal accessors; MarkupShape3D treats null as "full
     * presentation not built yet".
     */
    transient Element3D_xjal element3D;
    private transient boolean selected;
    private transient boolean highlighted;
    private transient boolean dragged;
    private transient boolean edited;

    public MarkupShape() {
    }

    public MarkupShape(Agent owner, ShapeDrawMode drawMode, boolean bEnabled) {
        this.owner = owner;
        this.drawMode = drawMode;
        this.enabled = bEnabled;
    }

    /**
     * Repeated calls do nothing, so checkOwner and any subclass work inside it run once per shape.
     */
    public final void initialize() {
        if (!initialized) {
            checkOwner();
            initialized = true;
        }
    }

    /**
     * Throws when no owner is set. Node overrides this method and calls super first, so a missing
     * owner fails before any path data is touched.
     */
    void checkOwner() {
        if (owner == null)
            throw createError(Messages.MARKUP_NOT_INITIALIZED);
    }

    final void requireInitialized() {
        if (!initialized)
            createError(Messages.MARKUP_UNINITIALIZED);
    }

    final void requireNotInitialized() {
        if (initialized)
            throw createError(Messages.MARKUP_ALREADY_INITIALIZED);
    }

    public void setOwner(Agent owner) {
        this.owner = owner;
    }

    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double x, double y, boolean mouseIsOver) {
        return false;
    }

    @AnyLogicInternalAPI
    public boolean isClickHandled() {
        return clickHandled;
    }

    void setDefaults() {
    }

    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel canvas, boolean demoOnCanvas) {
    }

    protected void markDirty() {
    }

    /**
     * Combines the own visible flag with the aggregator's visibility; with no aggregator, the flag
     * alone decides. Unlike isVisibleWithin, the enabled flag is not tested.
     */
    protected final boolean isEffectivelyVisible() {
        if (!isVisible()) {
            return false;
        }

        AbstractMarkupAggregator aggregator = getAggregator();
        return aggregator == null || aggregator.isVisible();
    }

    protected abstract AbstractMarkupAggregator getAggregator();

    @AnyLogicInternalCodegenAPI
    public boolean onClick(double x, double y) {
        return false;
    }

    public abstract boolean contains(double x, double y);

    /**
     * Checks run in order: a disabled shape is hidden at runtime, then the visible flag, then the
     * aggregator's isShownIn for the same runtime value. With no aggregator, the first two checks
     * decide.
     */
    protected boolean isVisibleWithin(boolean runtime) {
        if (runtime && !enabled) {
            return false;
        }
        if (!isVisible()) {
            return false;
        }

        AbstractMarkupAggregator aggregator = getAggregator();
        return aggregator == null || aggregator.isShownIn(runtime);
    }

    @AnyLogicCustomProposalPriority(-2)
    public void updateDynamicProperties(boolean drawingMode) {
    }

    public abstract void draw(Panel panel, Graphics2D graphics, AffineTransform transformBefore, boolean active);

    /**
     * Null is rejected. Passing the mode already held returns quietly. For example, after
     * setDrawMode(SHAPE_DRAW_2D3D), a second call with SHAPE_DRAW_2D3D passes, but a call with any
     * other mode throws.
     */
    public void setDrawMode(ShapeDrawMode drawMode) {
        if (drawMode == null) {
            throw new RuntimeException(String.format(Messages.ARGUMENT_IS_NULL, "drawMode"));
        }
        if (drawMode == this.drawMode) {
            return;
        }
        // the draw mode may be assigned only once
        if (this.drawMode != null) {
            throw new RuntimeException(String.format(Messages.DRAW_MODE_ALREADY_SET, this.drawMode, drawMode, getName()));
        }
        this.drawMode = drawMode;
    }

    /**
     * Reading an unset mode stores DEFAULT_DRAW_MODE in the field. After that, setDrawMode with a
     * different mode throws, just as if that mode had been set explicitly.
     */
    @AnyLogicCustomProposalPriority(-100)
    public ShapeDrawMode getDrawMode() {
        if (this.drawMode == null) {
            this.drawMode = DEFAULT_DRAW_MODE;
        }
        return this.drawMode;
    }

    /**
     * Plain assignment here; MarkupShape3D overrides this to also flag a redraw.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return EngineHelpers.describeMarkupShape(this);
    }

    /**
     * Gives the owner's full name, a dot and the shape name, or just the shape name when there is
     * no owner.
     */
    final String getQualifiedName() {
        return owner != null ? (owner.getFullName()) + '.' + getName() : getName();
    }

    @Override
    @AnyLogicInternalAPI
    public Element3D_xjal get3DElement_xjal() {
        return element3D;
    }

    @Override
    @AnyLogicInternalAPI
    public void set3DElement_xjal(Element3D_xjal new3DElement) {
        this.element3D = new3DElement;
    }

    @Override
    @AnyLogicInternalAPI
    public void setContextReference_xjal(Presentable sourceGroup) {
    }

    @Override
    public Agent getPresentable() {
        return owner;
    }

    /**
     * Returns the same owner as getPresentable.
     */
    public Agent getSpace() {
        return owner;
    }

    /**
     * Runs setDefaults before building the message; in Node this sets a red fill. The message is
     * "name : message". The exception comes from the owner's error method when an owner exists,
     * otherwise from EngineHelpers.throwRuntime. It is returned rather than thrown, so callers
     * such as checkOwner throw it themselves.
     */
    final RuntimeException createError(String message) {
        setDefaults();
        var fullMessage = getName() + " : " + message;
        return owner != null ? owner.error(fullMessage) : EngineHelpers.throwRuntime(fullMessage);
    }

    /**
     * Formats with String.format, then follows the same path as createError.
     */
    final RuntimeException createFormattedError(String format, Object... args) {
        return createError(String.format(format, args));
    }

    @Override
    @AnyLogicInternalAPI
    public void refreshNonPublic3D() {
        if (enabled) {
            return;
        }
    }
}
