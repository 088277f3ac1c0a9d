/*
 * Represents a straight segment from (x, y, z) to an end point stored as the offset (dx, dy, dz),
 * with a paint, a width, a dash style and optional arrowheads at either end. Setters compare with
 * the current value and raise render flags only on a real change. emitChanges turns FLAG_IMAGE
 * into a fresh ArrowNode and FLAG_STROKE into a colour node, and createStates builds both nodes
 * after the parent's states. Direct painting in draw shortens the line under arrows that sit at
 * its ends, then draws the arrowheads on the untrimmed geometry. Arrow settings stay on the shared
 * ArrowLineStyle.DEFAULT until a setter first needs a private copy.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Segment3D;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.ArrowNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

public class ShapeLine extends Shape3D implements Segment3D
{
    private static final long serialVersionUID = 1474417084060224451L;

    // serialized fields
    private Paint color = UtilitiesColor.BLACK;
    /**
     * With the defaults below, a new line runs 50 units right and 50 down from its start point and
     * lies flat in z.
     */
    private double dx = 50;
    private double dy = 50;
    private double dz = 0;
    /**
     * Extra height used for 3D drawing and reported by getZOffset; it is not part of the end
     * point.
     */
    private double zHeight = 0;
    /**
     * Kept as float, so every width given as a double is narrowed when stored.
     */
    private float lineWidth = 1;
    private LineStyle lineStyle = LineStyle.LINE_STYLE_SOLID;
    private ArrowLineStyle arrows = ArrowLineStyle.DEFAULT;    // avoid instantiating arrows by default

    /**
     * Transient, so default serialization skips it; getPresentable falls back to it when the
     * parent supplies no presentable.
     */
    @AnyLogicCustomSerialization
    private transient Presentable contextReference;

    /**
     * Constructs line with default parameters.
     */
    public ShapeLine() {
    }

    /**
     * 2D shortcut: z, dz and zHeight are all 0 and the arrows stay at the shared default.
     */
    public ShapeLine(boolean clickable, double x, double y, Paint color, double dx, double dy, double lineWidth, LineStyle lineStyle) {
        this(DRAW_MODE_2D, clickable, x, y, 0, color, dx, dy, 0, lineWidth, 0, lineStyle);
    }

    /**
     * Constructs line segment.
     */
    public ShapeLine(ShapeDrawMode drawMode_, boolean clickable_, double x_, double y_, double z_, Paint color_, double dx_, double dy_, double dz_, double lineWidth_, double zHeight_, LineStyle lineStyle_) {
        this.setDrawMode(drawMode_);
        this.clickable = clickable_;
        this.x = x_;
        this.y = y_;
        this.z = z_;
        this.color = color_;
        this.dx = dx_;
        this.dy = dy_;
        this.dz = dz_;
        // Narrowed to float here, the same as in setLineWidth.
        this.lineWidth = (float) lineWidth_;
        this.zHeight = zHeight_;
        this.lineStyle = lineStyle_;
    }

    /**
     * Constructs line segment with arrows.
     */
    public ShapeLine(ShapeDrawMode drawMode_, boolean clickable_,
                     double x_, double y_, double z_, Paint color_,
                     double dx_, double dy_, double dz_, double lineWidth_, double zHeight_, LineStyle lineStyle_,
                     LineArrowStyle beginArrowStyle_, double beginArrowOffset_, double beginArrowLength_, double beginArrowWidth_,
                     LineArrowStyle endArrowStyle_, double endArrowOffset_, double endArrowLength_, double endArrowWidth_) {
        this.setDrawMode(drawMode_);
        this.clickable = clickable_;
        this.x = x_;
        this.y = y_;
        this.z = z_;
        this.color = color_;
        this.dx = dx_;
        this.dy = dy_;
        this.dz = dz_;

        this.lineWidth = (float) lineWidth_;
        this.zHeight = zHeight_;
        this.lineStyle = lineStyle_;

        // This line gets its own arrow style bound to itself from the start, with every double
        // narrowed to float.
        this.arrows = new ArrowLineStyle(this,
                                         beginArrowStyle_, (float) beginArrowOffset_, (float) beginArrowLength_, (float) beginArrowWidth_,
                                         endArrowStyle_, (float) endArrowOffset_, (float) endArrowLength_, (float) endArrowWidth_);
    }

    public void setColor(java.awt.Color value) {
        setColor((Paint) value);
    }

    /**
     * Sets line color.
     *
     * @param value Can be a constant color or texture.
     */
    public void setColor(Paint value) {
        // Keeping the old paint lets isPaintChanged compare it with the new one after the field is
        // overwritten.
        final Paint oldColor = color;

        if (EngineHelpers.objectsEqual(value, oldColor)) {
            return;
        }

        color = value;
        // Any accepted paint change raises FLAG_STROKE, which makes emitChanges send a new colour
        // node; FLAG_IMAGE is added only when isPaintChanged reports a change.
        addFlags(FLAG_STROKE);

        if (isPaintChanged(oldColor, value)) {
            addFlags(FLAG_IMAGE);
        }
    }

    public java.awt.Color getColor() {
        // Returns null when the paint is a Texture or any other non-Color paint, so callers must
        // check before use.
        return (color instanceof java.awt.Color ? (java.awt.Color) color : null);
    }

    public Texture getTexture() {
        return (color instanceof Texture ? (Texture) color : null);
    }

    public void setDx(double value) {
        // Assigning the same value again raises no flag and so causes no re-render.
        if (dx == value) {
            return;
        }

        dx = value;
        addFlags(FLAG_IMAGE);
    }

    @Override
    public double getDx() {
        return dx;
    }

    public void setDy(double value) {
        if (dy == value) {
            return;
        }

        dy = value;
        addFlags(FLAG_IMAGE);
    }

    @Override
    public double getDy() {
        return dy;
    }

    public void setDz(double value) {
        if (dz == value) {
            return;
        }

        dz = value;
        addFlags(FLAG_IMAGE);
    }

    @Override
    public double getDz() {
        return dz;
    }

    /**
     * Sets X-coordinate of second point; it is stored relative to first point.
     *
     * @param value New coordinate
     */
    public void setEndX(double value) {
        // value relative to x := value - x
        setDx(value - x);
    }

    @Override
    public double getEndX() {
        // value relative to x := dx
        return x + dx;
    }

    /**
     * Sets Y-coordinate of second point; it is stored relative to first point.
     *
     * @param value New coordinate
     */
    public void setEndY(double value) {
        // value relative to y := value - y
        setDy(value - y);
    }

    @Override
    public double getEndY() {
        // value relative to y := dy
        return y + dy;
    }

    /**
     * Sets Z-coordinate of second point; it is stored relative to first point.
     *
     * @param value New coordinate
     */
    public void setEndZ(double value) {
        // value relative to z := value - z
        setDz(value - z);
    }

    @Override
    public double getEndZ() {
        // value relative to z := dz
        return z + dz;
    }

    @Override
    public double getZOffset() {
        return zHeight;
    }

    /**
     * Sets shape height for 3D drawing.
     *
     * @param value Height to set
     */
    public void setZHeight(double value) {
        // Equal values are ignored so no FLAG_IMAGE is raised for them.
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
    public Point randomPointInside(Random rnd) {
        // u picks a fraction of the way along the segment; for u = 0.5, dx = 100, dy = 40, dz = 0
        // the local point is (50, 20, 0).
        final double u = Utilities.uniform(rnd);
        final Point inside = new Point(u * dx, u * dy, u * dz);
        // Maps the local point into parent coordinates with this shape's position, rotation and
        // per-axis scale, changing it in place.
        GraphicsUtils.transformPoint3D(
                inside,
                x, y, z,
                rotation,
                scaleX, scaleY, scaleZ
        );
        return inside;
    }

    /**
     * Returns segment length.
     * Does NOT take into account scaling.
     */
    public double getLength() {
        // Uses only the stored offsets, so rotation and scale do not affect the result.
        return Utilities.getLength(dx, dy, dz);
    }

    public void setLineWidth(double value) {
        // The comparison is done after narrowing to float, so a value that differs from the stored
        // width only beyond float precision changes nothing.
        final float newWidth = (float) value;
        if (newWidth == lineWidth) {
            return;
        }
        lineWidth = newWidth;
        addFlags(FLAG_IMAGE);
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineStyle(LineStyle value) {
        // method does not cause update of the picture: lineStyle is only used in direct painting
        lineStyle = value;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setBeginArrowStyle(LineArrowStyle value) {
        ensureArrowStyle();
        arrows.setStartArrowStyle(value);
    }

    public void setBeginArrowOffset(double value) {
        ensureArrowStyle();
        arrows.setStartOffset(value);
    }

    public void setBeginArrowLength(double value) {
        ensureArrowStyle();
        arrows.setStartWidth(value);
    }

    public void setBeginArrowWidth(double value) {
        ensureArrowStyle();
        arrows.setStartLength(value);
    }

    public void setEndArrowStyle(LineArrowStyle value) {
        ensureArrowStyle();
        arrows.setEndArrowStyle(value);
    }

    public void setEndArrowOffset(double value) {
        ensureArrowStyle();
        arrows.setEndOffset(value);
    }

    public void setEndArrowLength(double value) {
        ensureArrowStyle();
        arrows.setEndWidth(value);
    }

    public void setEndArrowWidth(double value) {
        ensureArrowStyle();
        arrows.setEndLength(value);
    }

    private void ensureArrowStyle() {
        // DEFAULT is compared by identity; a line still pointing at it gets its own instance bound
        // to itself before any setter changes a field, so the shared default is never altered
        // through this line.
        if (arrows == ArrowLineStyle.DEFAULT) {
            arrows = new ArrowLineStyle(this);
        }
    }

    public LineArrowStyle getBeginArrowStyle() {
        // Reads straight from the arrow style; for a line that never set arrows this is the shared
        // default's value.
        return arrows.startArrowStyle;
    }

    public float getBeginArrowOffset() {
        return arrows.startOffset;
    }

    public float getBeginArrowLength() {
        return arrows.startWidth;
    }

    public float getBeginArrowWidth() {
        return arrows.startLength;
    }

    public LineArrowStyle getEndArrowStyle() {
        return arrows.endArrowStyle;
    }

    public float getEndArrowOffset() {
        return arrows.endOffset;
    }

    public float getEndArrowLength() {
        return arrows.endWidth;
    }

    public float getEndArrowWidth() {
        return arrows.endLength;
    }

    @Override
    public boolean onClickAt(double x, double y, boolean isBalloon) {
        // A click this shape cannot handle also clears needsRedraw.
        if (!canHandleClick(isBalloon)) {
            needsRedraw = false;
            return false;
        }

        // The click point is moved into the shape's own frame, so containsLine can test it against
        // the segment from the origin to (dx, dy).
        final double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX); // convert GCS to parent LCS
        final double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);

        // check if click is near the line
        if (needsRedraw = GraphicsUtils.containsLine(
                localX, localY,
                dx, dy,
                lineWidth + 2
        )) {
            // The handler gets the click in local coordinates, not in the coordinates passed in.
            return onClick(localX, localY);
        }

        return false;
    }

    // checks if x, y lies on the line within its width
    @Override
    public boolean contains(double x, double y) {
        final double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
        final double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
        // Unlike onClickAt, no extra margin is added, so a point must lie within the plain line
        // width.
        return GraphicsUtils.containsLine(
                localX, localY,
                dx, dy,
                lineWidth
        );
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform tx, boolean cache) {
        // Nothing is painted when isDrawable rejects the current cache mode.
        if (!isDrawable(cache)) {
            return;
        }

        // Every field is read once into locals; the trimming below changes only curX, curY, curDx
        // and curDy.
        double curX = this.x;
        double curY = this.y;
        final double curRotation = this.rotation;
        final double curScaleX = this.scaleX;
        final double curScaleY = this.scaleY;
        final Paint curColor = this.color;
        double curDx = this.dx;
        double curDy = this.dy;
        final float curLineWidth = this.lineWidth;
        final LineStyle curLineStyle = this.lineStyle;

        // adjust line end points if using arrows
        final ArrowLineStyle arrowStyle = this.arrows;

        // arrows are placed at the untrimmed line
        final double startX = curX;
        final double startY = curY;
        final double startDx = curDx;
        final double startDy = curDy;

        // Trimming happens only when some arrow is shown and the line has width; a zero-width line
        // is drawn untrimmed and without arrows.
        if (arrowStyle.startArrowStyle != LineArrowStyle.ARROW_NONE || arrowStyle.endArrowStyle != LineArrowStyle.ARROW_NONE) {
            if (curLineWidth != 0) {
                float startTrimValue = 0;
                float endTrimValue = 0;

                // Only an arrow sitting right at its end point (offset 0) trims the line; an
                // offset arrow leaves the line at full length.
                if (arrowStyle.startOffset == 0) {
                    startTrimValue = GraphicsUtils.arrowTrimLength(arrowStyle.startArrowStyle, curLineWidth, arrowStyle.startWidth, arrowStyle.startLength);
                }

                if (arrowStyle.endOffset == 0) {
                    endTrimValue = GraphicsUtils.arrowTrimLength(arrowStyle.endArrowStyle, curLineWidth, arrowStyle.endWidth, arrowStyle.endLength);
                }

                double realSegmentLength = 0;

                if (startTrimValue > 0 || endTrimValue > 0) {
                    // The length is computed only when some trim is needed, and only in x and y,
                    // matching the 2D drawing.
                    realSegmentLength = Utilities.getLength(curDx, curDy);
                }

                // A zero-length segment gets no trim, which also keeps the divisions below from
                // dividing by zero.
                if (realSegmentLength == 0) {
                    startTrimValue = endTrimValue = 0;
                }

                double tStartTrim = 0;

                if (startTrimValue > 0) {
                    // The trim becomes a fraction of the segment, capped at 1; for example a
                    // 10-unit trim on a 100-unit line gives 0.1, moving the start 10 units along
                    // it.
                    tStartTrim = Math.min(startTrimValue / realSegmentLength, 1);

                    // modify start line point
                    curX += curDx * tStartTrim;
                    curY += curDy * tStartTrim;
                }

                if (endTrimValue > 0) {
                    // The end fraction is measured from the new start and clamped at 0 so the line
                    // never reverses; with 10-unit trims at both ends of a 100-unit line it is 1 -
                    // 0.1 - 0.1 = 0.8, so the drawn line runs from 10 to 90.
                    final double tEndTrim = Math.max(1 - tStartTrim - endTrimValue / realSegmentLength, 0);

                    // modify end line point
                    curDx *= tEndTrim;
                    curDy *= tEndTrim;
                }
            }
        }

        GraphicsUtils.drawLine(
                g, tx,
                curX, curY,
                curRotation, curScaleX, curScaleY,
                curColor,
                curDx, curDy,
                curLineWidth, curLineStyle
        );

        if (curLineWidth != 0) {
            if (arrowStyle.startArrowStyle != LineArrowStyle.ARROW_NONE) {
                // Arrows use the saved untrimmed start and offsets, so their tips stay on the real
                // end points.
                double _x = startX;
                double _y = startY;

                if (arrowStyle.startOffset != 0) {
                    // The offset scales the whole segment vector, so it acts as a fraction of the
                    // line: offset 0.25 with dx = 100 puts the arrow 25 units in.
                    _x += arrowStyle.startOffset * startDx;
                    _y += arrowStyle.startOffset * startDy;
                }

                GraphicsUtils.drawArrow(
                        g, tx,
                        arrowStyle.startArrowStyle,
                        arrowStyle.startWidth * curLineWidth, arrowStyle.startLength * curLineWidth,
                        _x, _y,
                        startDx, startDy,
                        curLineWidth,
                        curColor
                );
            }

            if (arrowStyle.endArrowStyle != LineArrowStyle.ARROW_NONE) {
                // The end arrow starts at the untrimmed end point and is moved back toward the
                // start by its offset fraction.
                double _x = startX + startDx;
                double _y = startY + startDy;

                if (arrowStyle.endOffset != 0) {
                    _x -= arrowStyle.endOffset * startDx;
                    _y -= arrowStyle.endOffset * startDy;
                }

                GraphicsUtils.drawArrow(
                        g, tx,
                        arrowStyle.endArrowStyle,
                        arrowStyle.endWidth * curLineWidth, arrowStyle.endLength * curLineWidth,
                        _x, _y,
                        -startDx, -startDy,
                        curLineWidth,
                        curColor
                );
            }
        }
    }

    @Override
    public ShapeLine clone() {
        return (ShapeLine) super.clone();
    }

    @Override
    protected Shape cloneWithGroup(ShapeGroup group) {
        final ShapeLine clone = (ShapeLine) super.cloneWithGroup(group);
        // The clone gets its own arrow style, so its arrow changes flag the clone, not the original.
        if (arrows != ArrowLineStyle.DEFAULT) {
            clone.arrows = new ArrowLineStyle(clone, arrows.startArrowStyle, arrows.startOffset, arrows.startWidth, arrows.startLength,
                    arrows.endArrowStyle, arrows.endOffset, arrows.endWidth, arrows.endLength);
        }
        return clone;
    }

    @Override
    final int getStateCount() {
        // Adds two slots for the arrow node and the colour node that createStates fills after the
        // parent's states.
        return 2 + super.getStateCount();
    }

    @Override
    final RenderNode[] createStates() {
        final RenderNode[] states = super.createStates();
        // Parent states come first; the arrow node then the colour node take the two slots counted
        // in getStateCount.
        int index = super.getStateCount();
        states[index++] = createArrowNode();
        states[index  ] = createColorNode();
        return states;
    }

    @Override
    final void emitChanges(RenderVisitor visitor) {
        super.emitChanges(visitor);
        // FLAG_IMAGE covers geometry, width, height and arrow changes, all of which the arrow node
        // carries; FLAG_STROKE is raised by setColor.
        if (hasFlags(FLAG_IMAGE)) {
            visitor.visitNode(createArrowNode());
        }
        if (hasFlags(FLAG_STROKE)) {
            visitor.visitNode(createColorNode());
        }
    }

    private RenderNode createColorNode() {
        return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, color);
    }

    private RenderNode createArrowNode() {
        // The node takes the current width, offsets, height, both arrow ends and the paint, so it
        // must be rebuilt whenever any of them changes.
        return new ArrowNode(
                this,
                zHeight,
                lineWidth, dx, dy, dz,
                arrows.startArrowStyle,
                arrows.startOffset,
                arrows.startWidth,
                arrows.startLength,
                arrows.endArrowStyle,
                arrows.endOffset,
                arrows.endWidth,
                arrows.endLength,
                color
        );
    }

    @Override
    public Presentable getPresentable() {
        Presentable result;
        // The parent's presentable wins; the context reference is only a fallback when that is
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
