package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.CurveNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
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
import java.util.List;

/**
 * A markup element that represents railway tracks. Tracks may branch at {@linkplain RailwaySwitch switches}.
 */
public class RailwayTrack extends AbstractRailwayMarkup {

    /**
     * Serialization identity; the switch fields are transient and are written by the custom
     * serialization hook instead.
     */
    private static final long serialVersionUID = -6723077960020974080L;

    /** Switches at the start and at the end of this track. */
    @AnyLogicCustomSerialization
    private transient RailwaySwitch startSwitch, endSwitch;

    private PathDrawingType drawingType;

    private Paint paint = UtilitiesColor.markupDefaultTrack;

    private float width = 4.0f;

    private TrackDataSource dataSource;

    /**
     * Curve checks and errors are routed through this track, so a failing curve reports as an
     * error of the track. validate() requires the track to be initialized, and checkDrawing()
     * fails once it is.
     */
    private final CircularCurve curve = new CircularCurve() {
        private static final long serialVersionUID = -4999615610273023212L;

        @Override
        final void validate()
        {
            requireInitialized();
        }

        @Override
        final void checkDrawing()
        {
            requireNotInitialized();
        }

        @Override
        final RuntimeException newException(String message)
        {
            return createError(message);
        }

        @Override
        final RuntimeException newException(String message, Object... args)
        {
            return createFormattedError(message, args);
        }
    };

    /**
     * A default constructor.
     */
    public RailwayTrack() {}

    /**
     * Creates a track with the given segments and initializes it.
     */
    public RailwayTrack(Agent owner, ShapeDrawMode drawMode, boolean visible, PathDrawingType drawingType,
            Paint paint, double width, MarkupSegment... segments)
    {
        // Every field and every segment is assigned before initialize() runs last, so
        // initialization sees the complete track.
        super(owner, drawMode, visible);
        this.drawingType = drawingType;
        this.paint = paint;
        // Width is kept as a float, so precision beyond float is lost on assignment.
        this.width = (float) width;
        for (MarkupSegment segment : segments) {
            curve.addSegment(segment);
        }
        initialize();
    }

    @Override
    final void setDefaults()
    {
        // Replaces the field's initial default paint with red, through the Paint overload.
        setColor(UtilitiesColor.red);
    }

    /**
     * In case this track leads to another track through some switch, this method returns this switch, otherwise
     * {@code null} is returned.
     */
    public RailwaySwitch getStartSwitch()
    {
        return startSwitch;
    }

    /**
     * A package private setter for the start switch.
     */
    final void setStartSwitch(RailwaySwitch sw)
    {
        startSwitch = sw;
    }

    /**
     * In case this track leads to another track through some switch, this method returns this switch, otherwise
     * {@code null} is returned.
     */
    public RailwaySwitch getEndSwitch()
    {
        return endSwitch;
    }

    /**
     * A package private setter for the end switch.
     */
    final void setEndSwitch(RailwaySwitch sw)
    {
        endSwitch = sw;
    }

    /**
     * Returns the switch at the other end of this track than the given one.
     */
    public RailwaySwitch getOtherSwitch(RailwaySwitch thisSwitch)
    {
        // If thisSwitch matches neither end, startSwitch is returned. If both ends share one
        // switch (a loop), that same switch comes back.
        return startSwitch == thisSwitch ? endSwitch : startSwitch;
    }

    /**
     * @param forward the direction
     * @return the switch to which this track is linked in the specified direction.
     */
    public RailwaySwitch getSwitch(boolean forward)
    {
        // Forward means toward the end of the curve, so it yields endSwitch; backward yields
        // startSwitch.
        return forward ? endSwitch : startSwitch;
    }

    @Override
    final void checkOwner()
    {
        super.checkOwner();
        // Segment lengths are recomputed after the owner check, so length() and offset lookups
        // match the segments present at that point.
        curve.updateLengths();
    }

    /**
     * @return current curve drawing type as it was set in the presentation or by explicit invocation of
     *         {@link #setDrawingType}.
     */
    public PathDrawingType getDrawingType()
    {
        return drawingType;
    }

    /**
     * Defines a drawing type of the track curve. May only be called before the markup is initialized.
     * 
     * @param drawingType the new drawing type.
     */
    public void setDrawingType(PathDrawingType drawingType)
    {
        requireNotInitialized();
        this.drawingType = drawingType;
    }

    /**
     * Sets the fill color of the markup.
     */
    public void setColor(Color c)
    {
        // The cast selects the Paint overload; without it this call would resolve to itself and
        // recurse.
        setColor((Paint) c);
    }

    /**
     * Sets the fill color of the markup.
     */
    public void setColor(Paint c)
    {
        // Any Paint is accepted, including null or a Texture; draw() skips drawing while it is
        // null.
        paint = c;
    }

    /**
     * @return the color of this markup element, or {@code null} if its paint is not a color. Use
     *         {@link #getTexture()} method to obtain current texture (if any).
     */
    public Color getColor()
    {
        // When the paint is a Texture or null, this returns null.
        return paint instanceof Color ? (Color) paint : null;
    }

    /**
     * @return a {@link Texture} instance assigned to this markup element, or {@code null} if no texture was assigned.
     *         To obtain user-specified color use {@link #getColor()} method.
     */
    public Texture getTexture()
    {
        return paint instanceof Texture ? (Texture) paint : null;
    }

    /**
     * Sets the width used to draw the markup.
     */
    public void setWidth(double widthParam)
    {
        width = (float) widthParam;
    }

    /**
     * Returns the width used to draw the markup.
     */
    public double getWidth()
    {
        return width;
    }

    @Override
    public boolean contains(double x, double y)
    {
        // A squared tolerance of 1e-08 means the point must lie within 1e-4 of the curve.
        return containsSq(x, y, 1e-08);
    }

    /**
     * Checks if the given point is within the distance {@code r} from this element.
     */
    public boolean contains(double x, double y, double r)
    {
        // The radius is squared before the test, e.g. r = 2 checks a squared distance below 4.
        return containsSq(x, y, Utilities.sqr(r));
    }

    /** Checks if the square of distance between the given point and this element is less than {@code rsq} . */
    public boolean containsSq(double x, double y, double rsq)
    {
        return curve.containsSq(x, y, rsq);
    }

    /**
     * Starts building this path from the given point.
     * 
     * @see #lineTo(double, double, double)
     * @see #arcTo(double, double, double, double, double, double)
     */
    public void startDrawing(double x, double y, double z)
    {
        curve.startDrawing(x, y, z);
    }

    /**
     * Adds a new segment that is a line from the previous point to the given point.
     * 
     * @see #startDrawing(double, double, double)
     * @see #arcTo(double, double, double, double, double, double)
     */
    public void lineTo(double x, double y, double z)
    {
        curve.lineTo(x, y, z);
    }

    /**
     * Adds a new segment that is an arc from the previous point to the given point.
     * 
     * @see #startDrawing(double, double, double)
     * @see #lineTo(double, double, double)
     */
    public void arcTo(double x1, double y1, double phi, double x2, double y2, double z2)
    {
        curve.arcTo(x1, y1, phi, x2, y2, z2);
    }

    /**
     * @return the start point of the track curve.
     */
    final Point getStartPoint()
    {
        return curve.getStartPoint(null);
    }

    /**
     * @return the end point of the track curve.
     */
    final Point getEndPoint()
    {
        return curve.getEndPoint(null);
    }

    /**
     * Defines the new segment for this track.
     * 
     * @param ln the specification of the new segment.
     */
    public void addSegment(MarkupSegment ln)
    {
        curve.addSegment(ln);
    }

    /** @return segment count. */
    public int getSegmentCount()
    {
        return curve.getSegmentCount();
    }

    /**
     * @param i Position of the segment to return. Must be within range {@code 0..getSegmentCount() -1}.
     * @return segment at the given position.
     */
    public MarkupSegment getSegment(int i)
    {
        return curve.getSegment(i);
    }

    /** @return an iterator over all segments. */
    public Iterator<MarkupSegment> iterator()
    {
        return curve.iterator();
    }

    /** @return total length of this track. */
    public final double length()
    {
        return curve.length();
    }

    /**
     * Finds the position at the given offset along the track curve.
     *
     * @param length an offset from the start of the curve.
     * @param position an output parameter.
     * @return the position.
     */
    public Position getPositionAtOffset(double length, Position position)
    {
        return curve.getPositionAtOffset(length, position);
    }

    /** @see CircularCurve#getNearestPoint(double,double,Point) */
    public double getNearestPoint(double x, double y, Point nearestPoint)
    {
        return curve.getNearestPoint(x, y, nearestPoint);
    }

    /** @see CircularCurve#getNearestPoint(double,double,double,Point) */
    public double getNearestPoint(double x, double y, double z, Point nearestPoint)
    {
        return curve.getNearestPoint(x, y, z, nearestPoint);
    }

    /** @see CircularCurve#getNearestPointOnRay(double,double,double,double,Point) */
    public double getNearestPointOnRay(double x, double y, double cos, double sin, Point nearestPoint)
    {
        return curve.getNearestPointOnRay(x, y, cos, sin, nearestPoint);
    }

    /**
     * Converts this markup element into a {@link Path3D}.
     */
    public Path3D toPath3D()
    {
        return curve.toPath3D();
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean opaque)
    {
        requireInitialized();
        // Nothing is drawn while invisible, with no paint, or at zero width.
        if (!isVisibleWithin(opaque) || paint == null || width == 0.0f) {
            return;
        }
        Path2D p = curve.getPath2D();
        GraphicsUtils.applyTransform(g, at);
        // skip drawing when the widened bounds lie outside the clip
        if (panel != null && panel.isAnimationParameterEnabled(12)) {
            Rectangle clip = GraphicsUtils.getClipBounds(g);
            if (clip != null) {
                // The bounds are grown by the stroke width on every side, e.g. bounds x = 10,
                // width 100 with stroke 4 are tested as x = 6, width 108, so a thick edge that
                // reaches into the clip is still drawn.
                double width2 = width * 2;
                Rectangle2D rect = curve.getBounds();
                if (!clip.intersects(rect.getX() - width, rect.getY() - width, rect.getWidth() + width2,
                        rect.getHeight() + width2))
                {
                    return;
                }
            }
        }
        // The transform is already applied to g, so the path is drawn in model coordinates.
        GraphicsUtils.drawPath(g, p, drawingType, width, paint);
    }

    /**
     * Sets data source for this track.
     */
    public void setDataSource(TrackDataSource dataSource)
    {
        if (dataSource == null) {
            createFormattedError(Messages.NULL_PARAMETER, "dataSource");
        }
        // Passing the source that is already set does nothing.
        if (dataSource == this.dataSource) {
            return;
        }
        if (this.dataSource != null) {
            createFormattedError(Messages.DATA_SOURCE_ALREADY_SET, dataSource);
        }
        this.dataSource = dataSource;
    }

    /**
     * @return {@code true} iff there are {@linkplain #getNCars() no cars} on this track.
     */
    public boolean isEmpty()
    {
        // This and the car queries below delegate to the data source, so they need setDataSource()
        // to have been called; before that the field is null and the call throws
        // NullPointerException.
        return dataSource.isEmpty();
    }

    /**
     * @return number of cars currently on this track.
     */
    public int getNCars()
    {
        return dataSource.getNCars();
    }

    /**
     * @return the first car on this track.
     * @see #isEmpty()
     */
    public Agent getFirstCar()
    {
        return dataSource.getFirstCar();
    }

    /**
     * @return the last car on this track.
     * @see #isEmpty()
     */
    public Agent getLastCar()
    {
        return dataSource.getLastCar();
    }

    /** @return {@code index}-th car on this track. */
    public Agent getCar(int index)
    {
        return dataSource.getCar(index);
    }

    /**
     * @return the list of cars currently on this track.
     */
    public List<Agent> getCars()
    {
        return dataSource.getCars();
    }

    /**
     * Returns the free space on this track in the given direction, as reported by the data source.
     *
     * @param forward the direction.
     * @return the free space.
     */
    public double getFreeSpace(boolean forward)
    {
        return dataSource.getFreeSpace(forward);
    }

    /**
     * Called by animation to inform a 3D-capable element that it must be updated.
     */
    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean animating)
    {
        // Draw modes without a 3D part skip the 3D update entirely.
        if (!getDrawMode().has3D()) {
            return;
        }
        updateIn3D(panel, animating);
    }

    @Override
    final int partCount()
    {
        // Two extra parts; this count must match the two slots filled in
        // createPresentationParts().
        return super.partCount() + 2;
    }

    @Override
    final RenderNode[] createPresentationParts()
    {
        RenderNode[] parts = super.createPresentationParts();
        // This class owns the slots right after the superclass parts, e.g. if the superclass has 3
        // parts, slots 3 and 4 are used here.
        int baseIndex = super.partCount();
        // The curve node takes the current drawing type, width and paint; values set later are not
        // seen by this node.
        parts[baseIndex] = new CurveNode(this, curve, drawingType, false, 0, (float) getWidth(), paint, null);
        parts[baseIndex + 1] = new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, paint);
        return parts;
    }

    private RenderNode createColorPart()
    {
        return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, paint);
    }

    private RenderNode createPathPrimitive()
    {
        return new CurveNode(this, curve, drawingType, false, 0, (float) getWidth(), paint, null);
    }

}
