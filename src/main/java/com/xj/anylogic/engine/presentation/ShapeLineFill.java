/*
 * Base for outlined, fillable 3D shapes: holds line paint, fill paint, line width, dash style and
 * a z-height, and maps their changes onto render flags. A line-paint change raises FLAG_CLIP and a
 * fill change FLAG_TEXT, which emitChanges answers with new line-colour and fill-colour nodes,
 * while other visible changes raise FLAG_IMAGE. createStates and getStateCount together add two
 * state slots after the parent's. The subclass supplies randomPointInside, which
 * pickRandomPointInside lifts to a random height.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Paint;
import java.util.Random;

public abstract class ShapeLineFill extends Shape3D {
    private static final long serialVersionUID = 3488565140381385962L;

    // serialized fields
    protected Paint lineColor = UtilitiesColor.BLACK;
    /**
     * Null by default, so getFillColor and getFillTexture both return null until a fill is set.
     */
    protected Paint fillColor = null;
    protected float lineWidth = 1;
    protected LineStyle lineStyle = LineStyle.LINE_STYLE_SOLID;
    protected double zHeight = 0;

    @AnyLogicCustomSerialization
    private transient Presentable contextReference;

    public void setLineColor(java.awt.Color value) {
        setLineColor((Paint) value);
    }

    public void setLineColor(Paint value) {
        final Paint oldColor = lineColor;

        if (EngineHelpers.objectsEqual(value, oldColor)) {
            return;
        }

        lineColor = value;
        // FLAG_CLIP is the flag emitChanges watches to send a new line-colour node.
        addFlags(FLAG_CLIP);

        if (isPaintChanged(oldColor, value)) {
            markLineDirty();
        }
    }

    public java.awt.Color getLineColor() {
        return (lineColor instanceof java.awt.Color ? (java.awt.Color) lineColor : null);
    }

    public Texture getLineTexture() {
        return (lineColor instanceof Texture ? (Texture) lineColor : null);
    }

    public void setFillColor(java.awt.Color value) {
        setFillColor((Paint) value);
    }

    public void setFillColor(Paint value) {
        final Paint oldColor = fillColor;

        if (EngineHelpers.objectsEqual(value, oldColor)) {
            return;
        }
        fillColor = value;
        // FLAG_TEXT is the flag emitChanges watches to send a new fill-colour node.
        addFlags(FLAG_TEXT);

        if (isPaintChanged(oldColor, value)) {
            fillChanged();
        }
    }

    public java.awt.Color getFillColor() {
        return (fillColor instanceof java.awt.Color ? (java.awt.Color) fillColor : null);
    }

    public Texture getFillTexture() {
        return (fillColor instanceof Texture ? (Texture) fillColor : null);
    }

    /**
     * Sets line width.
     *
     * @param value Width to set. May be set to 0, which causes shape line not to be drawn.
     * @throws IllegalArgumentException If the specified width is negative
     */
    public void setLineWidth(double value) {
        // Negative widths are rejected before narrowing; zero is allowed and means no outline is
        // drawn.
        if (value < 0) {
            throw new IllegalArgumentException(String.format(Messages.NEGATIVE_LINE_WIDTH, value));
        }
        final float newWidth = (float) value;
        // Compared after narrowing to float, so a change below float precision is ignored.
        if (newWidth == lineWidth) {
            return;
        }
        lineWidth = newWidth;
        markLineStyleDirty();
    }

    public double getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets line style.
     */
    public void setLineStyle(LineStyle value) {
        // method does not cause update of the picture: lineStyle is only used in direct painting
        lineStyle = value;
    }

    /**
     * Returns line style.
     */
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setZHeight(double value) {
        if (zHeight == value) {
            return;
        }
        zHeight = value;
        addFlags(FLAG_IMAGE);
    }

    public double getZHeight() {
        return zHeight;
    }

    @Override
    public double getZOffset() {
        return zHeight;
    }

    // random point inside the shape, raised by a random part of its height
    @Override
    final Point pickRandomPointInside(Random rnd) {
        final Point inside = randomPointInside(rnd);
        // The raise is uniform between 0 and zHeight, then scaled by scaleZ; for zHeight = 10 and
        // scaleZ = 2 it adds between 0 and 20.
        inside.z += Utilities.uniform(0, zHeight, rnd) * scaleZ;
        return inside;
    }

    @Override
    RenderNode[] createStates() {
        final RenderNode[] states = super.createStates();
        // The line-colour node, then the fill-colour node, take the two slots after the parent's
        // states counted in getStateCount.
        int index = super.getStateCount();
        states[index++] = createLineColorNode();
        states[index] = createFillColorNode();
        return states;
    }

    @Override
    int getStateCount() {
        return super.getStateCount() + 2;
    }

    @Override
    void emitChanges(RenderVisitor visitor) {
        super.emitChanges(visitor);
        // Each colour node is rebuilt only when its own flag is set, so a fill change does not
        // resend the line colour.
        if (hasFlags(FLAG_CLIP)) {
            visitor.visitNode(createLineColorNode());
        }
        if (hasFlags(FLAG_TEXT)) {
            visitor.visitNode(createFillColorNode());
        }
    }

    private RenderNode createLineColorNode() {
        return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, lineColor);
    }

    private RenderNode createFillColorNode() {
        return new TextureFillNode(this, TextureFillNode.FillKind.FILL_COLOR, fillColor);
    }

    private void markLineDirty() {
        addFlags(FLAG_IMAGE);
    }

    private void markLineStyleDirty() {
        addFlags(FLAG_IMAGE);
    }

    /**
     * Not private, so subclasses in this package can override it to react to fill changes.
     */
    void fillChanged() {
        addFlags(FLAG_IMAGE);
    }

    @Override
    public Presentable getPresentable() {
        Presentable result;
        // The parent's presentable takes priority; contextReference is used only when that is
        // null.
        if ((result = super.getPresentable()) != null) {
            return result;
        }
        return contextReference;
    }

    @AnyLogicInternalAPI
    @Override
    public void setContextReference_xjal(Presentable contextReference) {
        this.contextReference = contextReference;
    }
}
