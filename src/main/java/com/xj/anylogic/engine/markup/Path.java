/*
 * Models a network path whose geometry is a curve of markup segments, optionally joined to a
 * source node and a target node. Source, target, direction and drawing type may only change before
 * initialization, and each endpoint change also updates the nodes' path lists. Point and position
 * queries forward to the curve and then apply the network's z offset. draw paints the 2D line,
 * direction arrows when one-way, and small squares at ends tied to nodes. The render parts for 3D
 * are rebuilt in drawFlagged when the color or width flags are set.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentConstants;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.CurveNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.Texture;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Random;

public class Path extends NetworkMarkupElement implements AnimationMovingLocationProvider, Iterable<MarkupSegment> {
    public Path() {
    }

    /**
     * Segments go into the curve first. Source, target and initialize follow, because setSource
     * and setTarget require that the path is not yet initialized.
     */
    public Path(Agent owner, ShapeDrawMode drawMode, boolean rotatable, boolean bidirectional, PathDrawingType drawingType, Paint lineColor, double lineWidth, Node source, Node target, MarkupSegment... segments) {
        super(owner, drawMode, rotatable);
        this.bidirectional = bidirectional;
        this.drawingType = drawingType;
        this.lineColor = lineColor;
        this.lineWidth = (float) lineWidth;

        for (MarkupSegment segment : segments)
            curve.addSegment(segment);

        setSource(source);
        setTarget(target);
        initialize();
    }

    @Override
    final void setDefaults() {
        setLineColor(UtilitiesColor.red);
    }

    @Override
    final void checkOwner() {
        super.checkOwner();
        // Refreshes the curve's stored segment lengths once the inherited owner checks have run.
        curve.updateLengths();
    }

    public void setBidirectional(boolean bidirectional) {
        requireNotInitialized();
        this.bidirectional = bidirectional;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    /**
     * Keeps node bookkeeping in step: the old source drops this path and the new one adds it.
     * Passing the current node returns early, so it is not added twice. Passing null clears the
     * end without registering anywhere.
     */
    public void setSource(Node source) {
        requireNotInitialized();
        if (this.source == source)
            return;
        if (this.source != null)
            this.source.removePath(this);
        this.source = source;
        if (this.source != null) {
            if (this.source == target)
                createFormattedError("Error: source is the same as target for %s", getQualifiedName());
            this.source.addPath(this);
        }
    }

    public Node getSource() {
        return source;
    }

    /**
     * Mirrors setSource for the target end, including the early return on an unchanged node and
     * the check against the source.
     */
    public void setTarget(Node target) {
        requireNotInitialized();
        if (this.target == target)
            return;
        if (this.target != null)
            this.target.removePath(this);
        this.target = target;
        if (this.target != null) {
            if (this.target == source)
                createFormattedError("Error: source is the same as target for %s", getQualifiedName());
            this.target.addPath(this);
        }
    }

    public Node getTarget() {
        return target;
    }

    /**
     * Answers target only when given the source. Any other argument, including null or a node not
     * on this path, yields source.
     */
    public Node getOtherNode(Node node) {
        return source == node ? target : source;
    }

    public PathDrawingType getDrawingType() {
        return drawingType;
    }

    public void setDrawingType(PathDrawingType drawingType) {
        requireNotInitialized();
        this.drawingType = drawingType;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
        // FLAG_TRANSFORM is what drawFlagged reacts to by rebuilding the base color part with the
        // new paint.
        addFlags(FLAG_TRANSFORM);
    }

    public void setLineColor(Paint paint) {
        this.lineColor = paint;
        addFlags(FLAG_TRANSFORM);
    }

    /**
     * Returns null when the paint is a Texture or any other non-Color paint; getLineTexture covers
     * the texture case.
     */
    public Color getLineColor() {
        return lineColor instanceof Color ? (Color) lineColor : null;
    }

    public Texture getLineTexture() {
        return lineColor instanceof Texture ? (Texture) lineColor : null;
    }

    public void setLineWidth(double lineWidth) {
        // Width is kept as a float. FLAG_FILL_STYLE makes drawFlagged rebuild the line layer with
        // the new width.
        this.lineWidth = (float) lineWidth;
        addFlags(FLAG_FILL_STYLE);
    }

    public double getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean contains(double x, double y) {
        // A squared radius of 1e-08, meaning radius 1e-04, makes this a near-exact hit test on the
        // curve.
        return containsSq(x, y, 1e-08);
    }

    public boolean contains(double x, double y, double radius) {
        // The radius is squared before the call because the curve's test takes a squared radius;
        // radius 3 becomes 9.
        return containsSq(x, y, Utilities.sqr(radius));
    }

    public boolean containsSq(double x, double y, double radiusSq) {
        return curve.containsSq(x, y, radiusSq);
    }

    public void startDrawing(double x, double y, double z) {
        curve.startDrawing(x, y, z);
    }

    public void lineTo(double x, double y, double z) {
        curve.lineTo(x, y, z);
    }

    public void arcTo(double radius, double startAngle, double extent, double z, double horizontalRadius, double verticalRadius) {
        curve.arcTo(radius, startAngle, extent, z, horizontalRadius, verticalRadius);
    }

    public void addSegment(MarkupSegment segment) {
        curve.addSegment(segment);
    }

    public int getSegmentCount() {
        return curve.getSegmentCount();
    }

    public MarkupSegment getSegment(int n) {
        return curve.getSegment(n);
    }

    @Override
    public Iterator<MarkupSegment> iterator() {
        return curve.iterator();
    }

    /**
     * The curve's result is adjusted by offsetByNetworkZ and returned. The no-argument overload
     * passes null for the curve to fill.
     */
    public Point getStartPoint(Point p) {
        p = curve.getStartPoint(p);
        offsetByNetworkZ(p);
        return p;
    }

    public Point getStartPoint() {
        return getStartPoint(null);
    }

    public Point getEndPoint(Point p) {
        p = curve.getEndPoint(p);
        offsetByNetworkZ(p);
        return p;
    }

    public Point getEndPoint() {
        return getEndPoint(null);
    }

    public Position getStartPosition(Position p) {
        p = curve.getStartPosition(p);
        offsetByNetworkZ(p);
        return p;
    }

    public Position getStartPosition() {
        return getStartPosition(null);
    }

    public Position getEndPosition(Position p) {
        p = curve.getEndPosition(p);
        offsetByNetworkZ(p);
        return p;
    }

    public Position getEndPosition() {
        return getEndPosition(null);
    }

    @Override
    public final double length() {
        return curve.length();
    }

    public final Point getPointAtOffset(double offset, Point p) {
        p = curve.getPointAtOffset(offset, p);
        offsetByNetworkZ(p);
        return p;
    }

    public final Position getPositionAtOffset(double offset, Position p) {
        p = curve.getPositionAtOffset(offset, p);
        offsetByNetworkZ(p);
        return p;
    }

    @Override
    public double getNearestPoint(double x, double y, Point p) {
        // Unlike the 3D overload, this one does not apply the network z offset to the found point.
        return curve.getNearestPoint(x, y, p);
    }

    @Override
    public double getNearestPoint(double x, double y, double z, Point p) {
        double r = curve.getNearestPoint(x, y, z, p);
        offsetByNetworkZ(p);
        return r;
    }

    public double getNearestPointOnRay(double x, double y, double nx, double ny, Point p) {
        double r = curve.getNearestPointOnRay(x, y, nx, ny, p);
        offsetByNetworkZ(p);
        return r;
    }

    @Override
    public final Point randomPointInside(Random rnd, Point p) {
        // Draws a uniform distance along the whole length, so a segment twice as long gets twice
        // the share of points; for a length of 10, the offset lies in [0, 10]. Unlike the offset
        // getters, this method allocates p itself when it is null.
        double offset = Utilities.uniform(0, length(), rnd);
        if (p == null)
            p = new Point();
        curve.fillPointAtOffset(offset, p);
        offsetByNetworkZ(p);
        return p;
    }

    public final Position randomPositionInside(Random rnd, Position p) {
        double offset = Utilities.uniform(0, length(), rnd);
        if (p == null)
            p = new Position();
        curve.fillPointAtOffset(offset, p);
        offsetByNetworkZ(p);
        return p;
    }

    public Path3D toPath3D() {
        return curve.toPath3D();
    }

    @Override
    public Position getPosition(int position, int objectSize, Position p) {
        // Spreads objectSize slots evenly, measured back from the end: offset = position * length
        // / (objectSize - 1), and the result lies at length - offset. For length 12, size 4 and
        // position 1, the offset is 4, giving a point 8 from the start. A position out of range,
        // or a size of 1 or less, gives offset 0, which is the end point.
        double offset = position >= 0 && objectSize > 1 && position < objectSize ? position * length() / (objectSize - 1) : 0;
        return getPositionAtOffset(length() - offset, p);
    }

    @Override
    public Position getPosition(double position, double normalizedTo, Position p) {
        // Clamps position to [0, normalizedTo] and scales it to the length, measured from the
        // start. For position 3 of 4 on length 20, the offset is 15. A normalizedTo of 0 or less
        // gives the start point.
        double offset = normalizedTo > 0 ? (position >= 0 ? (position > normalizedTo ? normalizedTo : position) : 0) * length() / normalizedTo : 0;
        return getPositionAtOffset(offset, p);
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform parentXf, boolean checkInvisibleElements) {
        requireInitialized();
        if (!isVisibleWithin(checkInvisibleElements))
            return;
        else if (lineColor == null || lineWidth == 0)
            return;

        Path2D path = curve.getPath2D();
        GraphicsUtils.applyTransform(g, parentXf);

        // skip drawing when the path is outside the visible area
        Rectangle clip;
        // Culling is done only when the panel enables animation parameter 12 and the graphics has
        // a clip.
        if (panel != null && panel.isAnimationParameterEnabled(12) &&
                (clip = GraphicsUtils.getClipBounds(g)) != null) {
            // The bounds are grown by lineWidth on every side so a thick stroke at the edge still
            // counts. With width 2 and bounds 10x5 at (0,0), the test rectangle is at (-2,-2),
            // sized 14x9.
            double x1 = lineWidth + lineWidth;
            Rectangle2D bounds = curve.getBounds();
            if (!clip.intersects(bounds.getX() - lineWidth, bounds.getY() - lineWidth, bounds.getWidth() + x1, bounds.getHeight() + x1))
                return;
        }

        GraphicsUtils.drawPath(g, path, drawingType, lineWidth, lineColor);

        // direction arrows for one-way paths
        if (!isBidirectional()) {
            // Above width 5, arrows use stroke width 2 and a contrasting color. Otherwise the
            // arrow stroke equals the line width, except railroads, which always use 2.
            boolean fat = lineWidth > 5;
            float dr = fat ? 2 : lineWidth;
            Color oldColor = g.getColor(), c;
            switch (drawingType) {
                case PATH_CONVEYOR:
                    c = fat ? UtilitiesColor.white : UtilitiesColor.gray;
                    break;
                case PATH_RAILROAD:
                    c = fat ? UtilitiesColor.darkGray : UtilitiesColor.gray;
                    dr = 2;
                    break;
                case PATH_ROAD:
                    c = fat ? UtilitiesColor.white : UtilitiesColor.gray;
                    break;
                default:
                    // Thin paths of other types draw arrows in whatever color the graphics held
                    // before setPaint.
                    c = fat ? UtilitiesColor.white : oldColor;
                    break;
            }

            GraphicsUtils.setPaint(g, c);
            GraphicsUtils.setStroke(g, dr, Presentable.LINE_STYLE_SOLID, false);
            for (MarkupSegment s : this)
                GraphicsUtils.drawDirectionArrow(g, s, 3);
            // Restoring the line paint makes the end markers below use it.
            GraphicsUtils.setPaint(g, lineColor);
        }

        // small markers at the ends attached to nodes
        if (source != null) {
            // Each marker is a 2x2 square centered on the segment end. It is drawn by translating
            // there and back, so the transform is left unchanged.
            MarkupSegment s = curve.getFirstSegment();
            g.translate(s.getStartX(), s.getStartY());
            g.fillRect(-1, -1, 2, 2);
            g.drawRect(-1, -1, 2, 2);
            g.translate(-s.getStartX(), -s.getStartY());
        }
        if (target != null) {
            MarkupSegment s = curve.getLastSegment();
            g.translate(s.getEndX(), s.getEndY());
            g.fillRect(-1, -1, 2, 2);
            g.drawRect(-1, -1, 2, 2);
            g.translate(-s.getEndX(), -s.getEndY());
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel p, boolean checkInvisibleElements) {
        if (!getDrawMode().has3D())
            return;
        updateIn3D(p, checkInvisibleElements);
    }

    @Override
    final int partCount() {
        // Reserves two extra slots after the inherited parts; createPresentationParts fills them.
        return super.partCount() + 2;
    }

    @Override
    final RenderNode[] createPresentationParts() {
        RenderNode[] a = super.createPresentationParts();
        // The line layer goes at the first reserved index and the base color part at the next,
        // matching partCount.
        int k = super.partCount();
        a[k] = createLineLayer();
        a[k + 1] = createBaseColorPart();
        return a;
    }

    private RenderNode createBaseColorPart() {
        return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, lineColor);
    }

    private RenderNode createLineLayer() {
        return new CurveNode(this, curve, drawingType, false, 0, (float) getLineWidth(), lineColor, null);
    }

    @Override
    final void drawFlagged(RenderVisitor v) {
        // Only flagged parts are rebuilt: FLAG_FILL_STYLE from setLineWidth yields a new line
        // layer, and FLAG_TRANSFORM from setLineColor a new base color part.
        super.drawFlagged(v);

        if (hasFlags(FLAG_FILL_STYLE))
            v.visitNode(createLineLayer());
        if (hasFlags(FLAG_TRANSFORM))
            v.visitNode(createBaseColorPart());
    }

    @Override
    final TransformNode createPlacementPart() {
        return new TransformNode(this, 0, 0, createGroupPart(), 1.0, 1.0, 1.0, 0.0);
    }

    private Node source;
    private Node target;

    /**
     * The curve's hooks are tied to this element: validate demands the initialized state and
     * checkDrawing the uninitialized one. Its errors are built by this element's createError and
     * createFormattedError.
     */
    private CircularCurve curve = new CircularCurve() {
        @Override
        final void validate() {
            requireInitialized();
        }

        @Override
        final void checkDrawing() {
            requireNotInitialized();
        }

        @Override
        final RuntimeException newException(String message) {
            return createError(message);
        }

        @Override
        final RuntimeException newException(String messageFormat, Object... args) {
            return createFormattedError(messageFormat, args);
        }

        private static final long serialVersionUID = 5783980319575335873L;
    };

    /**
     * Defaults until changed: dashed line, the network markup color, width 2, and one-way, since
     * bidirectional starts false.
     */
    private PathDrawingType drawingType = AgentConstants.PATH_DASHEDLINE;
    private Paint lineColor = UtilitiesColor.markupDefaultNetwork;
    private float lineWidth = 2;
    private boolean bidirectional;

    private static final long serialVersionUID = -5644504854285254364L;
}
