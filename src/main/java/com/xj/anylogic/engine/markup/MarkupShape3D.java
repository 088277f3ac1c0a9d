/*
 * Adds 3D change tracking to MarkupShape. An int bit set records which properties changed, and
 * updateIn3D uses it to choose between two actions. The first time the shape is shown, it builds
 * the full presentation; after that, it sends only the flagged changes. Setters mark bits with
 * addFlags. flushFlags passes the bits to drawFlagged, which subclasses extend, and then clears
 * them all. When the shape is not shown, a marker node is sent instead. If the panel has no 3D
 * world, the element reference is dropped.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.drawing.CompositeNode;
import com.xj.anylogic.engine.internal.drawing.GroupPresentationNode;
import com.xj.anylogic.engine.internal.drawing.MarkerNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.ToggleNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

public abstract class MarkupShape3D extends MarkupShape {
    private static final long serialVersionUID = 5405632004795591955L;
    /**
     * Set at construction and by resetFlags; updateIn3D clears it once the full presentation has
     * been built.
     */
    private static int BASE_FLAG = 1;
    private static int REDRAW_FLAG = 2;
    private static int FLAG_POSITION;
    private static int FLAG_ROTATION;
    private static int FLAG_SCALE;
    private static int FLAG_LINE_WIDTH;
    private static int FLAG_LINE_COLOR;
    /**
     * Bit values are powers of two so they can be combined in one mask; Node sets FLAG_FILL_COLOR
     * and FLAG_FILL_STYLE together.
     */
    static final int FLAG_TRANSFORM = 128;
    static final int FLAG_COLOR = 256;
    static final int FLAG_FILL_COLOR = 512;
    static final int FLAG_FILL_STYLE = 1024;
    private static int FLAG_LINE_STYLE;
    private static int FLAG_HEIGHT;
    private static double defaultZOffset = 0;

    /**
     * Any nonzero value means work is pending for the next updateIn3D once the element exists.
     */
    private int flags;

    public MarkupShape3D() {
        this.flags = BASE_FLAG;
    }

    public MarkupShape3D(Agent owner, ShapeDrawMode drawMode, boolean enabled) {
        super(owner, drawMode, enabled);
        this.flags = BASE_FLAG;
    }

    final void addFlags(int mask) {
        this.flags |= mask;
    }

    /**
     * True only if every bit in the mask is set. For example, with flags 3, mask 2 gives true and
     * mask 6 gives false.
     */
    final boolean hasFlags(int mask) {
        return (this.flags & mask) == mask;
    }

    private boolean lacksFlags(int mask) {
        return (this.flags & mask) == 0;
    }

    private void resetFlags() {
        this.flags = BASE_FLAG;
    }

    /**
     * An unchanged value returns early, so no redraw is flagged.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        this.addFlags(REDRAW_FLAG);
    }

    /**
     * A hidden shape gets no redraw bit; a later setVisible(true) flags one.
     */
    @Override
    protected final void markDirty() {
        if (this.visible) {
            this.addFlags(REDRAW_FLAG);
        }
    }

    /**
     * The shape is shown only if a 3D world exists and isVisibleOwn passes. Returns whether it was
     * shown.
     */
    final boolean updateIn3D(Panel panel, boolean diagramShown) {
        RenderVisitor w3d = panel.getWorld3D();
        boolean shown = w3d != null && this.isVisibleOwn(diagramShown);
        if (shown) {
            if (element3D == null) {
                // Only the construction bit is dropped; other pending bits such as REDRAW_FLAG
                // stay set. This means the next call, with element3D present, still flushes them.
                this.flags &= ~BASE_FLAG;
                w3d.visitComposite(new CompositeNode(this, this.createPresentationParts()));
            } else if (this.flags != 0) {
                this.flushFlags(w3d);
            }
            return true;

        } else {
            if (w3d != null) {
                w3d.visitMarker(new MarkerNode(this));
            } else {
                // With no 3D world there is nothing to hide, so the element link is simply
                // cleared.
                element3D = null;
            }
            return false;
        }
    }

    /**
     * The array length comes from partCount (3 here), but indices 0 to 2 are written directly, so
     * an override of partCount must return at least 3. The group part takes the presentable's
     * persistent shape 0, cast to ShapeTopLevelPresentationGroup.
     */
    RenderNode[] createPresentationParts() {
        var parts = new RenderNode[this.partCount()];
        if (this.getPresentable() != null) {
            ShapeTopLevelPresentationGroup parameters = (ShapeTopLevelPresentationGroup) this.getPresentable().getPersistentShape(0);
            parts[0] = new GroupPresentationNode(this, parameters);
            parts[1] = this.createVisibilityPart();
            parts[2] = this.createPlacementPart();
            return parts;
        } else {
            throw new RuntimeException(String.format(Messages.NO_PRESENTABLE, this, this.getPresentable()));
        }
    }

    /**
     * All bits, including any construction bit, are reset to 0 after drawing.
     */
    private void flushFlags(RenderVisitor g3d) {
        if (this.flags != 0) {
            this.drawFlagged(g3d);
            this.flags = 0;
        }
    }

    /**
     * The base class handles only REDRAW_FLAG, by sending a visibility toggle; subclasses call
     * super and add their own parts.
     */
    void drawFlagged(RenderVisitor g3d) {
        if (this.hasFlags(REDRAW_FLAG)) {
            g3d.visitToggle(this.createVisibilityPart());
        }
    }

    /**
     * The toggle state comes from isEffectivelyVisible, so the visible flag reaches the 3D scene
     * through this part.
     */
    private ToggleNode createVisibilityPart() {
        return new ToggleNode(this, this.isEffectivelyVisible());
    }

    private GroupPresentationNode createGroupPart() {
        if (this.getPresentable() != null) {
            ShapeTopLevelPresentationGroup parameters =
                    (ShapeTopLevelPresentationGroup) this.getPresentable().getPersistentShape(0);
            return new GroupPresentationNode(this, parameters);
        } else {
            throw new RuntimeException(String.format(Messages.NO_PRESENTABLE, this, this.getPresentable()));
        }
    }

    TransformNode createPlacementPart() {
        return new TransformNode(this, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 0.0);
    }

    int partCount() {
        return 3;
    }

    /**
     * Also requires the draw mode to include 2D; for network elements this is the mode narrowed by
     * the network.
     */
    @Override
    protected final boolean isVisibleWithin(boolean runtime) {
        return this.getDrawMode().has2D() && super.isVisibleWithin(runtime);
    }

    /**
     * Unlike isVisibleWithin, this does not test the visible flag, which travels through the
     * toggle part instead. The aggregator is asked isAllowed rather than isShownIn.
     */
    private boolean isVisibleOwn(boolean runtime) {
        if (runtime && !this.enabled) {
            return false;
        }

        AbstractMarkupAggregator aggregator = this.getAggregator();
        return aggregator == null || aggregator.isAllowed(runtime);
    }
}
