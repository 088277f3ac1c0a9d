/*
 * Static helpers that draw model shapes with Java2D and test mouse points against them. Most shape
 * methods replace the graphics transform with the base transform plus the shape's position,
 * rotation and scale, draw in the shape's local coordinates, then set the transform back to the
 * base; any paint, stroke or font they set stays on the Graphics2D. The hit tests expect points
 * already in local coordinates, which toLocalX and toLocalY produce as the inverse of
 * transformPoint. Images and CAD drawings are loaded once per path and file into synchronized maps
 * that also remember failed loads. The model-view icons are drawn straight in the current
 * coordinates and do not touch the transform.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.AbstractShapeGISMap;
import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeControl;
import com.xj.anylogic.engine.presentation.TextAlignment;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Static 2D drawing helpers shared by the shapes, controls, charts and model elements: coordinate
 * conversion between a shape's local system and its parent, hit tests, Java2D drawing of the
 * shape kinds, and the shared fonts, strokes and per-thread geometry buffers.
 */
public final class GraphicsUtils {

    /**
     * No instances are made; every member is static.
     */
    private GraphicsUtils() {}

    /** Run-time state of a model element (event, transition) drawn in the model view. */
    public static enum ElementState { INACTIVE, SCHEDULED, CURRENT }

    /**
     * Dialog is one of the logical font names that every Java runtime maps to a real font, so
     * these fonts exist on any platform.
     */
    private static final String FONT_NAME = "Dialog";
    private static final Font DEFAULT_FONT = new Font(FONT_NAME, Font.PLAIN, 11);
    private static final Font LABEL_FONT = new Font(FONT_NAME, Font.PLAIN, 10);
    private static final Font CHART_FONT = new Font(FONT_NAME, Font.PLAIN, 10);

    /**
     * Font is immutable, so callers can share these instances and can only derive new fonts from
     * them.
     */
    public static final Font textFont = new Font("Monospaced", Font.PLAIN, 12);
    public static final Font smallFont = new Font(FONT_NAME, Font.PLAIN, 9);
    public static final Font titleFont = new Font(FONT_NAME, Font.BOLD, 11);
    public static final Font progressBarFont = new Font(FONT_NAME, Font.PLAIN, 10);

    /**
     * BasicStroke is immutable, so these strokes can be handed to any caller and shared.
     */
    private static final BasicStroke DEFAULT_STROKE = new BasicStroke(1f);
    /**
     * Width 0 asks Java2D for the thinnest line the device can draw, one pixel wide at any zoom.
     */
    private static final BasicStroke THINNEST_STROKE = new BasicStroke(0f);
    private static final BasicStroke OUTLINE_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * 4 units on and 4 off in user space, so the dashes grow and shrink with the transform's
     * scale.
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
            new float[] { 4f, 4f }, 0f);
    private static final BasicStroke THIN_STROKE = new BasicStroke(0.5f);
    /**
     * Width 2 with round caps and joins, so the ends of short pieces are rounded.
     */
    private static final BasicStroke LINE_END_STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /** Distance in pixels within which a click counts as "near" a point or a line. */
    private static final double NEAR_DISTANCE = 5;
    /** Half size of a model element icon (variable, event, ...) in the model view. */
    private static final int ICON_SIZE = 10;

    /**
     * Identity transform, antialiased text and fractional metrics; it gives text sizes that do not
     * depend on any Graphics2D, which textContains needs. Each thread gets its own context on its
     * first get().
     */
    public static final ThreadLocal<FontRenderContext> fontRenderContext = ThreadLocal.withInitial(
            () -> new FontRenderContext(null, true, true));
    /**
     * Reusable geometry objects, one per thread; a caller must be done with one before other code
     * on the same thread reuses it.
     */
    public static final ThreadLocal<GeneralPath> pathBuffer = ThreadLocal.withInitial(GeneralPath::new);
    public static final ThreadLocal<RoundRectangle2D.Double> roundRectangle = ThreadLocal.withInitial(RoundRectangle2D.Double::new);
    public static final ThreadLocal<Line2D.Double> lineCache = ThreadLocal.withInitial(Line2D.Double::new);
    public static final ThreadLocal<Rectangle2D.Double> rectangleCache = ThreadLocal.withInitial(Rectangle2D.Double::new);
    /** Six source and six destination coordinates for {@link AffineTransform#transform(double[], int, double[], int, int)}. */
    public static final ThreadLocal<double[]> POINT_BUFFER = ThreadLocal.withInitial(() -> new double[12]);

    /**
     * Image cache keyed by path plus file; a failed load is stored as null so it is not retried.
     */
    private static final Map<String, Image> images = new HashMap<>();
    private static final Map<String, CadDrawing> cadDrawings = new HashMap<>();
    /**
     * Value put into missing; only the presence of the key matters.
     */
    private static final Object NOT_FOUND = new Object();
    /**
     * Keys of CAD drawings that failed to load, so loadCad does not try them again.
     */
    private static final Map<String, Object> missing = new HashMap<>();

    /**
     * Prepares the shared drawing state once per process: makes sure the font subsystem is loaded
     * before the first frame is painted.
     */
    public static void initialize() {
        // Creates the render context of the calling thread only; other threads create theirs on
        // their first get().
        fontRenderContext.get();
        DEFAULT_FONT.getLineMetrics("0", fontRenderContext.get());
    }

    // ------------------------------------------------------------------ fonts and strokes

    public static Font getDefaultFont() {
        return DEFAULT_FONT;
    }

    public static Font getDefaultFontOfSize(int size) {
        // The float cast matters, because deriveFont(int) would set the style instead of the size.
        // Example: 14 gives plain Dialog at 14 points.
        return DEFAULT_FONT.deriveFont((float) size);
    }

    /** Converts a font size in points (72 per inch) to the screen's pixel size. */
    public static int getAdjustedFontSize(int size) {
        // Resolution times size is an int product, divided by 72 as float and rounded. Example: 12
        // points at 96 dpi gives 12 * 96 / 72 = 16 pixels.
        return Math.round(size * Toolkit.getDefaultToolkit().getScreenResolution() / 72f);
    }

    public static Font labelFont() {
        return LABEL_FONT;
    }

    public static Font chartFont() {
        return CHART_FONT;
    }

    public static BasicStroke defaultStroke() {
        return DEFAULT_STROKE;
    }

    public static BasicStroke getThinnestStroke() {
        return THINNEST_STROKE;
    }

    public static BasicStroke outlineStroke() {
        return OUTLINE_STROKE;
    }

    public static BasicStroke dashedStroke() {
        return DASHED_STROKE;
    }

    public static BasicStroke thinStroke() {
        return THIN_STROKE;
    }

    public static BasicStroke getLineEndStroke() {
        return LINE_END_STROKE;
    }

    /**
     * Stroke of the given width and style; width 0 is the thinnest line the device can draw.
     * Rounded strokes have round caps and joins (walls, areas), the others square ends.
     */
    private static Stroke createStroke(float width, LineStyle style, boolean round) {
        int cap = round ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT;
        int join = round ? BasicStroke.JOIN_ROUND : BasicStroke.JOIN_MITER;
        float unit = Math.max(width, 1f);
        if (style == LineStyle.LINE_STYLE_DOTTED) {
            return new BasicStroke(width, cap, join, 10f, new float[] { unit, 2 * unit }, 0f);
        }
        if (style == LineStyle.LINE_STYLE_DASHED) {
            return new BasicStroke(width, cap, join, 10f, new float[] { 4 * unit, 3 * unit }, 0f);
        }
        // Solid line with miter limit 10; a new stroke object is made on each call.
        return new BasicStroke(width, cap, join, 10f);
    }

    public static void setStroke(Graphics2D g, float width, LineStyle style, boolean round) {
        g.setStroke(createStroke(width, style, round));
    }

    public static void setPaint(Graphics2D g, Paint paint) {
        g.setPaint(paint);
    }

    public static void setColor(Graphics2D g, Color color) {
        g.setColor(color);
    }

    public static Rectangle getClipBounds(Graphics2D g) {
        return g.getClipBounds();
    }

    /** Makes the given area fully transparent (used on chart back buffers). */
    public static void clearArea(Graphics2D g, int x, int y, int width, int height) {
        // The old composite is saved because Clear, which sets covered pixels to fully transparent
        // whatever the colour, would otherwise erase everything drawn later with this Graphics2D.
        Composite c = g.getComposite();
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(x, y, width, height);
        g.setComposite(c);
    }

    // ------------------------------------------------------------------ transforms

    /** Sets the graphics transform to the base transform. */
    public static void applyTransform(Graphics2D g, AffineTransform base) {
        // Replaces the transform instead of composing with it, so any earlier translate, rotate or
        // scale on g is dropped.
        g.setTransform(base);
    }

    /** Base transform, then move to (x, y) and rotate by rotation (radians, clockwise on screen). */
    public static void applyTransform(Graphics2D g, AffineTransform base, double x, double y, double rotation) {
        g.setTransform(base);
        // Translating first makes the rotation turn about (x, y), the shape's own origin; a zero
        // rotation skips the call.
        g.translate(x, y);
        if (rotation != 0) {
            g.rotate(rotation);
        }
    }

    /** Base transform, then the shape's own placement: move, rotate and scale. */
    public static void applyTransform(Graphics2D g, AffineTransform base, double x, double y, double rotation,
            double scaleX, double scaleY) {
        applyTransform(g, base, x, y, rotation);
        // Scaling after the rotation stretches along the shape's rotated axes; a scale of 1 on
        // both axes skips the call.
        if (scaleX != 1 || scaleY != 1) {
            g.scale(scaleX, scaleY);
        }
    }

    /**
     * X of the point (px, py), given in the parent's coordinates, in the local coordinates of a shape
     * placed at (x, y) with the given rotation and scale.
     */
    public static double toLocalX(double px, double py, double x, double y, double rotation, double scaleX) {
        // Inverse of transformPoint: subtract the position, rotate back, divide by the scale.
        // Example: shape at (0, 0) rotated by pi/2, point (0, 1): dx = 0, dy = 1, local x = 0 * 0
        // + 1 * 1 = 1. A zero scale gives an infinite or NaN result.
        double dx = px - x, dy = py - y;
        if (rotation != 0) {
            dx = dx * Math.cos(rotation) + dy * Math.sin(rotation);
        }
        return dx / scaleX;
    }

    /** Y counterpart of {@link #toLocalX}. */
    public static double toLocalY(double px, double py, double x, double y, double rotation, double scaleY) {
        // Same example: local y = -0 * 1 + 1 * cos(pi/2), about 0, so the point is (1, 0) locally.
        // Pass the same arguments to both functions, since each computes only its own axis.
        double dx = px - x, dy = py - y;
        if (rotation != 0) {
            dy = -dx * Math.sin(rotation) + dy * Math.cos(rotation);
        }
        return dy / scaleY;
    }

    /** Converts the point in place from the local coordinates of a shape at (x, y) to its parent's. */
    public static void transformPoint(Point p, double x, double y, double rotation, double scaleX, double scaleY) {
        // Scale, then rotate, then translate: the order in which applyTransform's translate,
        // rotate and scale act on a point. Example: (1, 0) with rotation pi/2 and position (5, 5)
        // becomes (5, 6).
        double lx = p.x * scaleX, ly = p.y * scaleY;
        if (rotation != 0) {
            double cos = Math.cos(rotation), sin = Math.sin(rotation);
            double t = lx * cos - ly * sin;
            ly = lx * sin + ly * cos;
            lx = t;
        }
        p.x = x + lx;
        p.y = y + ly;
    }

    /** 3D variant: the rotation is about the Z axis, z is scaled and shifted. */
    public static void transformPoint3D(Point p, double x, double y, double z, double rotation, double scaleX,
            double scaleY, double scaleZ) {
        transformPoint(p, x, y, rotation, scaleX, scaleY);
        p.z = z + p.z * scaleZ;
    }

    /**
     * Converts a point from the map's own coordinates to the coordinates of the map's container,
     * following the map shape's position, rotation and scale; a {@link Position} also turns by
     * the map's rotation.
     */
    public static <T extends Point> T adjustForMap(AbstractShapeGISMap map, T p) {
        // Uses the map shape's own placement; the same object is returned after being changed, so
        // calls can be chained.
        transformPoint(p, map.getX(), map.getY(), map.getRotation(), map.getScaleX(), map.getScaleY());
        // A Position's heading turns with the map; a plain Point has no heading to adjust.
        if (p instanceof Position) {
            ((Position) p).rotation += map.getRotation();
        }
        return p;
    }

    // ------------------------------------------------------------------ hit tests

    public static boolean isInsideRectangle(double x, double y, double width, double height) {
        // Min and max let rectangles with negative width or height, drawn left of or above their
        // origin, work too; edges count as inside. Example: width -10 accepts x from -10 to 0.
        return x >= Math.min(0, width) && x <= Math.max(0, width) && y >= Math.min(0, height) && y <= Math.max(0, height);
    }

    public static boolean isInsideRoundedRectangle(double x, double y, double width, double height, double radius) {
        // roundedRectangle normalises negative sizes the same way; a new shape is built on each
        // call.
        return roundedRectangle(width, height, radius).contains(x, y);
    }

    /** Inside the ellipse centred at the origin with the given radii. */
    public static boolean isInsideEllipse(double x, double y, double radiusX, double radiusY) {
        // A zero radius would divide by zero below, so such an ellipse contains nothing.
        if (radiusX == 0 || radiusY == 0) {
            return false;
        }
        // Scales the ellipse to the unit circle. Example: (3, 0) with radii 5 and 2 gives 0.36,
        // inside.
        double nx = x / radiusX, ny = y / radiusY;
        return nx * nx + ny * ny <= 1;
    }

    /** Inside the pie sector of the arc centred at the origin (angles in radians). */
    public static boolean arcContains(double x, double y, double radiusX, double radiusY, double angleStart, double angle) {
        // The PIE type closes the arc through the centre, so the whole sector counts, not only the
        // curved edge.
        return arc(radiusX, radiusY, angleStart, angle, Arc2D.PIE).contains(x, y);
    }

    /** Near the segment from the origin to (dx, dy): within half the width, at least a few pixels. */
    public static boolean containsLine(double x, double y, double dx, double dy, double width) {
        // Tolerance is half the line width but at least 2.5 units; squared distances are compared
        // to avoid a square root. Example: width 1 accepts points within 2.5 of the segment, width
        // 10 within 5.
        double d = Math.max(width / 2.0, NEAR_DISTANCE / 2);
        return Line2D.ptSegDistSq(0, 0, dx, dy, x, y) <= d * d;
    }

    /** Inside the area closed by the points, or near one of the segments. */
    public static boolean polyLineContains(double x, double y, int n, double[] dx, double[] dy) {
        // The path stays open, but Shape.contains treats it as closed, so the enclosed area
        // counts; n > 0 is needed because polyline reads the first point.
        return n > 0 && pathContains(polyline(n, dx, dy, false), x, y);
    }

    public static boolean curveContains(double x, double y, double[] dx, double[] dy, boolean manualControlPoints, int n) {
        // Takes the point count as its last argument, unlike containsCurve, which uses the whole
        // array length.
        return n > 0 && pathContains(curve(n, dx, dy, manualControlPoints, false), x, y);
    }

    public static boolean containsCurve(double x, double y, double[] dx, double[] dy, boolean manualControlPoints,
            boolean closed) {
        return dx.length > 0 && pathContains(curve(dx.length, dx, dy, manualControlPoints, closed), x, y);
    }

    /** Inside the box of the text as {@link #drawText} lays it out at the origin. */
    public static boolean textContains(double x, double y, String text, Font font, TextAlignment alignment) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        FontRenderContext frc = fontRenderContext.get();
        // The -1 limit keeps trailing empty lines, so a text ending in a newline has one more
        // line, as drawText splits it.
        String[] lines = text.split("\n", -1);
        // One line height for all lines, taken from the metrics of the whole text.
        double lineHeight = font.getLineMetrics(text, frc).getHeight();
        int line = (int) Math.floor(y / lineHeight);
        if (y < 0 || line >= lines.length) {
            return false;
        }
        // Only the hit line's width counts, placed by the same alignment rule drawText uses.
        double w = font.getStringBounds(lines[line], frc).getWidth();
        double left = alignedLeft(w, alignment);
        return x >= left && x <= left + w;
    }

    public static boolean isNear(double x, double y, double x2, double y2) {
        double dx = x - x2, dy = y - y2;
        // Compares the squared distance with (2 * NEAR_DISTANCE) squared, so points up to 10 units
        // apart are near. Example: offsets 6 and 8 give 100, still near.
        return dx * dx + dy * dy <= 4 * NEAR_DISTANCE * NEAR_DISTANCE;
    }

    /** Within the icon of a model element placed at (x, y). */
    public static boolean modelElementContains(double xmouse, double ymouse, double x, double y) {
        // A square of plus or minus ICON_SIZE around (x, y), edges included.
        return Math.abs(xmouse - x) <= ICON_SIZE && Math.abs(ymouse - y) <= ICON_SIZE;
    }

    public static boolean modelElementContains(double xmouse, double ymouse, double x, double y, double rotation,
            double scale) {
        // Brings the mouse into the element's rotated and scaled frame, then tests the same square
        // around the local origin. Example: scale 2 makes the square 20 units half size in parent
        // coordinates.
        double lx = toLocalX(xmouse, ymouse, x, y, rotation, scale);
        double ly = toLocalY(xmouse, ymouse, x, y, rotation, scale);
        return modelElementContains(lx, ly, 0, 0);
    }

    // ------------------------------------------------------------------ geometry builders

    private static RoundRectangle2D roundedRectangle(double width, double height, double radius) {
        // Negative sizes are normalised as in isInsideRectangle; RoundRectangle2D takes corner
        // diameters, hence twice the radius.
        return new RoundRectangle2D.Double(Math.min(0, width), Math.min(0, height), Math.abs(width), Math.abs(height),
                2 * radius, 2 * radius);
    }

    /**
     * Angles are in radians measured in model coordinates, whose Y axis points down; Arc2D measures
     * in degrees with Y up, hence the sign change.
     */
    private static Arc2D arc(double radiusX, double radiusY, double angleStart, double angle, int type) {
        // Example: angleStart pi/2, pointing down in model coordinates, becomes -90 degrees, which
        // Arc2D also draws pointing down on screen.
        return new Arc2D.Double(-radiusX, -radiusY, 2 * radiusX, 2 * radiusY, -Math.toDegrees(angleStart),
                -Math.toDegrees(angle), type);
    }

    private static Path2D polyline(int n, double[] dx, double[] dy, boolean closed) {
        Path2D.Double path = new Path2D.Double();
        // Reads the first point without a check, so callers must pass n of at least 1.
        path.moveTo(dx[0], dy[0]);
        for (int i = 1; i < n; i++) {
            path.lineTo(dx[i], dy[i]);
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }

    /**
     * With manual control points the array holds point, control, control, point, ... (cubic
     * pieces); otherwise a smooth curve passes through all the points.
     */
    private static Path2D curve(int n, double[] dx, double[] dy, boolean manualControlPoints, boolean closed) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(dx[0], dy[0]);
        // Manual mode takes triples after the first point: two controls and an end. Example: n = 7
        // gives pieces from points 1-3 and 4-6.
        if (manualControlPoints) {
            int i = 1;
            for (; i + 2 < n; i += 3) {
                path.curveTo(dx[i], dy[i], dx[i + 1], dy[i + 1], dx[i + 2], dy[i + 2]);
            }
            // A closed manual curve uses two leftover points as the controls of a last piece back
            // to point 0. Example: n = 9 closed gives pieces 1-3 and 4-6, then 7 and 8 as controls
            // ending at 0.
            if (closed && i + 1 < n) {
                path.curveTo(dx[i], dy[i], dx[i + 1], dy[i + 1], dx[0], dy[0]);
            }
        } else {
            // Smooth mode draws one piece between each pair of neighbouring points: n - 1 pieces
            // when open, n when closed, the last one back to the start; a single open point gives
            // none.
            int last = closed ? n : n - 1;
            for (int i = 0; i < last; i++) {
                // The neighbours before and after the piece wrap around when closed and are
                // clamped to the end points when open.
                int i0 = closed ? (i - 1 + n) % n : Math.max(i - 1, 0);
                int i2 = (i + 1) % n;
                int i3 = closed ? (i + 2) % n : Math.min(i + 2, n - 1);
                // Catmull-Rom spline written as cubic Bezier pieces: each control is a piece end
                // moved by a sixth of the chord between that end's neighbours, so the curve passes
                // through every point with the same tangent on both sides.
                path.curveTo(dx[i] + (dx[i2] - dx[i0]) / 6, dy[i] + (dy[i2] - dy[i0]) / 6,
                        dx[i2] - (dx[i3] - dx[i]) / 6, dy[i2] - (dy[i3] - dy[i]) / 6, dx[i2], dy[i2]);
            }
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }

    private static boolean pathContains(Shape path, double x, double y) {
        // First the enclosed area, then a 5-unit wide outline of the path, which accepts points
        // within 2.5 units of the line.
        if (path.contains(x, y)) {
            return true;
        }
        return new BasicStroke((float) NEAR_DISTANCE).createStrokedShape(path).contains(x, y);
    }

    private static double alignedLeft(double width, TextAlignment alignment) {
        // Offset of the line's left edge from the anchor x. Example: width 40 gives -20 centred,
        // -40 right-aligned and 0 otherwise.
        if (alignment == TextAlignment.ALIGNMENT_CENTER) {
            return -width / 2;
        }
        if (alignment == TextAlignment.ALIGNMENT_RIGHT) {
            return -width;
        }
        return 0;
    }

    // ------------------------------------------------------------------ shapes

    /** Fills the shape with the fill paint, then outlines it with the line paint (either may be null). */
    private static void fillAndDraw(Graphics2D g, Shape s, Paint line, Paint fill, double lineWidth, LineStyle style) {
        // Filling first keeps the outline on top. The outline always has butt caps and miter
        // joins; the paint and stroke set here stay on g.
        if (fill != null) {
            g.setPaint(fill);
            g.fill(s);
        }
        if (line != null) {
            g.setPaint(line);
            g.setStroke(createStroke((float) lineWidth, style, false));
            g.draw(s);
        }
    }

    public static void drawLine(Graphics2D g, AffineTransform at, double x, double y, double rotation, double scaleX,
            double scaleY, Paint color, double dx, double dy, float lineWidth, LineStyle style) {
        // Returns before touching the transform, so g is unchanged for a null colour.
        if (color == null) {
            return;
        }
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        g.setPaint(color);
        g.setStroke(createStroke(lineWidth, style, false));
        // The segment starts at the shape's local origin.
        g.draw(new Line2D.Double(0, 0, dx, dy));
        // Puts the base transform back for the next shape; paint and stroke are not restored.
        g.setTransform(at);
    }

    public static void drawRectangle(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, Paint line, Paint fill, double width, double height, double lineWidth,
            LineStyle style) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        fillAndDraw(g, new Rectangle2D.Double(Math.min(0, width), Math.min(0, height), Math.abs(width), Math.abs(height)),
                line, fill, lineWidth, style);
        g.setTransform(at);
    }

    /** The rectangle filled with diagonal hatching in the fill paint (or the line paint when no fill). */
    public static void drawRectangleHatched(Panel panel, Graphics2D g, AffineTransform at, double x, double y,
            double rotation, double scaleX, double scaleY, Paint line, Paint fill, double width, double height,
            double lineWidth, LineStyle style, boolean outline) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        Rectangle2D r = new Rectangle2D.Double(Math.min(0, width), Math.min(0, height), Math.abs(width), Math.abs(height));
        // Hatching uses the fill paint, or the line paint when there is no fill; with neither only
        // the outline can be drawn.
        Paint hatch = fill != null ? fill : line;
        if (hatch != null) {
            // Bounds are widened to whole units plus one so the hatching reaches the edges.
            // Example: x = -0.5 and width 10.2 give x = -1 and width 12.
            fillHatched(g, new Path2D.Double(r), hatch, 1.0, (int) Math.floor(r.getX()), (int) Math.floor(r.getY()),
                    (int) Math.ceil(r.getWidth()) + 1, (int) Math.ceil(r.getHeight()) + 1);
        }
        // No fill here, because the hatching replaces it; the line is drawn only when outline is
        // set.
        fillAndDraw(g, r, outline ? line : null, null, lineWidth, style);
        g.setTransform(at);
    }

    public static void drawRoundedRectangle(Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, Paint line, Paint fill, double width, double height, double radius,
            double lineWidth, LineStyle style) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        fillAndDraw(g, roundedRectangle(width, height, radius), line, fill, lineWidth, style);
        g.setTransform(at);
    }

    /** Ellipse centred at (x, y) with the given radii. */
    public static void drawOval(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, Paint line, Paint fill, double radiusX, double radiusY, double lineWidth,
            LineStyle style) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        // Bounding box of the ellipse, centred at the local origin.
        fillAndDraw(g, new Ellipse2D.Double(-radiusX, -radiusY, 2 * radiusX, 2 * radiusY), line, fill, lineWidth, style);
        g.setTransform(at);
    }

    /** The ellipse with hatching inside in the fill paint (the line paint when no fill), outlined on request. */
    public static void drawHatchedEllipse(Panel panel, Graphics2D g, AffineTransform at, double x, double y,
            double rotation, double scaleX, double scaleY, Paint line, Paint fill, double radiusX, double radiusY,
            double lineWidth, LineStyle style, boolean outline) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        Ellipse2D e = new Ellipse2D.Double(-radiusX, -radiusY, 2 * radiusX, 2 * radiusY);
        Paint hatch = fill != null ? fill : line;
        if (hatch != null) {
            // Integer box enclosing the ellipse, used only to bound the hatch lines; the clip
            // keeps them inside the ellipse.
            Rectangle b = e.getBounds();
            fillHatched(g, new Path2D.Double(e), hatch, 1.0, b.x, b.y, b.width, b.height);
        }
        fillAndDraw(g, e, outline ? line : null, null, lineWidth, style);
        g.setTransform(at);
    }

    /** Pie-filled and outlined arc centred at (x, y); angles in radians. */
    public static void drawArc(Graphics2D g, AffineTransform at, double x, double y, double rotation, double scaleX,
            double scaleY, Paint line, Paint fill, double radiusX, double radiusY, double angleStart, double angle,
            double lineWidth, LineStyle style) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        // Filled as a pie so the colour reaches the centre, but outlined as an open arc, so no
        // radius lines are drawn.
        fillAndDraw(g, arc(radiusX, radiusY, angleStart, angle, Arc2D.PIE), null, fill, lineWidth, style);
        fillAndDraw(g, arc(radiusX, radiusY, angleStart, angle, Arc2D.OPEN), line, null, lineWidth, style);
        g.setTransform(at);
    }

    public static void drawPolyline(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, Paint line, Paint fill, int n, double[] dx, double[] dy, boolean closed,
            double lineWidth, LineStyle style, boolean curve) {
        // For an empty point list nothing is drawn and the transform is untouched.
        if (n <= 0) {
            return;
        }
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        // The curve option builds the smooth curve through all points, never with manual control
        // points; an open path is still filled as if closed.
        Path2D path = curve ? curve(n, dx, dy, false, closed) : polyline(n, dx, dy, closed);
        fillAndDraw(g, path, line, fill, lineWidth, style);
        g.setTransform(at);
    }

    public static void drawCurve(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, Paint line, Paint fill, int n, boolean manualControlPoints, double[] dx,
            double[] dy, boolean closed, double lineWidth, LineStyle style) {
        if (n <= 0) {
            return;
        }
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        fillAndDraw(g, curve(n, dx, dy, manualControlPoints, closed), line, fill, lineWidth, style);
        g.setTransform(at);
    }

    /** One device pixel at the model point (x, y). */
    public static void drawPixel(Graphics2D g, AffineTransform at, double x, double y, Color color) {
        if (color == null) {
            return;
        }
        // The model point is mapped to device space by hand and drawn with the identity transform,
        // so the square is one device pixel at any zoom. Example: a device x of 3.7 fills pixel
        // column 3.
        Point2D p = at.transform(new Point2D.Double(x, y), null);
        g.setTransform(new AffineTransform());
        g.setColor(color);
        g.fillRect((int) Math.floor(p.getX()), (int) Math.floor(p.getY()), 1, 1);
        g.setTransform(at);
    }

    /**
     * Text with its first line's top at (x, y); lines split at '\n' are aligned left, centred or
     * right about x.
     */
    public static void drawText(Graphics2D g, AffineTransform at, double x, double y, double rotation, double scaleX,
            double scaleY, Color color, String text, Font font, TextAlignment alignment) {
        if (text == null || color == null || text.isEmpty()) {
            return;
        }
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        g.setColor(color);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // The first baseline lies one ascent below y, which puts the top of the text at y.
        float baseline = fm.getAscent();
        for (String line : text.split("\n", -1)) {
            // Each line is aligned by its own width.
            float left = (float) alignedLeft(fm.getStringBounds(line, g).getWidth(), alignment);
            g.drawString(line, left, baseline);
            // Line spacing is the font height: ascent, descent and leading. Example: ascent 11 and
            // height 14 give baselines at 11, 25 and 39.
            baseline += fm.getHeight();
        }
        g.setTransform(at);
    }

    // ------------------------------------------------------------------ arrows

    /**
     * Length of line an arrow of the style covers: the arrow's length (a multiple of the line
     * width), zero without arrow.
     */
    public static float arrowLength(LineArrowStyle style, float lineWidth, float length, float width) {
        // Null and ARROW_NONE both mean no arrow.
        if (style == null || style == LineArrowStyle.ARROW_NONE) {
            return 0;
        }
        // Only the line width and the length count. Example: line width 2 and length 4 give 8.
        return lineWidth * length;
    }

    /**
     * How much of the line end is hidden under the arrow: a filled arrow covers its whole length, a
     * thin (open) arrow lets the line run to its tip.
     */
    public static float arrowTrimLength(LineArrowStyle style, float lineWidth, float length, float width) {
        // A null style also gives 0, since it is not ARROW_FILLED.
        return style == LineArrowStyle.ARROW_FILLED ? arrowLength(style, lineWidth, length, width) : 0;
    }

    /**
     * Arrow head with its tip at (x, y); (dirX, dirY) points from the tip back along the line.
     * Length (along the line) and width (across it) are in model units.
     */
    public static void drawArrow(Graphics2D g, AffineTransform at, LineArrowStyle style, float length, float width,
            double x, double y, double dirX, double dirY, float lineWidth, Paint color) {
        // A zero direction has no orientation, so nothing is drawn.
        double d = Math.sqrt(dirX * dirX + dirY * dirY);
        if (style == null || style == LineArrowStyle.ARROW_NONE || color == null || d == 0) {
            return;
        }
        double ux = dirX / d, uy = dirY / d;
        // The base centre lies length units from the tip along the line; the wings lie half the
        // width to each side on the perpendicular. Example: tip (0, 0), direction (1, 0), length
        // 10 and width 6 give wings (10, 3) and (10, -3).
        double bx = x + ux * length, by = y + uy * length;
        double hw = width / 2.0;
        Path2D.Double p = new Path2D.Double();
        p.moveTo(bx - uy * hw, by + ux * hw);
        p.lineTo(x, y);
        p.lineTo(bx + uy * hw, by - ux * hw);
        // Uses the base transform alone, without a shape's placement, so the points are in the
        // base transform's coordinates.
        g.setTransform(at);
        g.setPaint(color);
        // A filled arrow is closed into a triangle; any other style is drawn as an open V with a
        // solid line of the line width.
        if (style == LineArrowStyle.ARROW_FILLED) {
            p.closePath();
            g.fill(p);
        } else {
            g.setStroke(createStroke(lineWidth, LineStyle.LINE_STYLE_SOLID, false));
            g.draw(p);
        }
    }

    // ------------------------------------------------------------------ images, CAD, controls

    /**
     * Image scaled into the box (ox, oy, width, height) of the shape's local coordinates. The file
     * is looked up as a resource beside the presentable's class, then as a file; images are cached.
     */
    public static void drawImage(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, double ox, double oy, double width, double height, Presentable presentable,
            String path, String file) {
        // Loaded before the transform is set, so a missing image leaves g as it was.
        Image image = loadImage(presentable, path, file);
        if (image == null) {
            return;
        }
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        int iw = image.getWidth(null), ih = image.getHeight(null);
        // Image.getWidth returns -1 while the size is unknown; such images, and empty ones, are
        // skipped.
        if (iw > 0 && ih > 0) {
            // Maps image pixel (0, 0) to (ox, oy) and pixel (iw, ih) to the box's far corner.
            // Example: a 200 by 100 image into a 50 by 50 box is scaled by 0.25 and 0.5.
            AffineTransform t = AffineTransform.getTranslateInstance(ox, oy);
            t.scale(width / iw, height / ih);
            g.drawImage(image, t, null);
        }
        g.setTransform(at);
    }

    private static Image loadImage(Presentable presentable, String path, String file) {
        // A null file returns null and is not cached.
        if (file == null) {
            return null;
        }
        // Path and file are joined as text; a null path counts as none.
        String key = (path == null ? "" : path) + file;
        // Lookup and load happen under one lock, so a key is loaded only once, but every other
        // caller waits while a slow load runs.
        synchronized (images) {
            // containsKey rather than get, because failures are cached as null.
            if (images.containsKey(key)) {
                return images.get(key);
            }
            Image image = null;
            URL url = findResource(presentable, path, file);
            try {
                if (url != null) {
                    // ImageIO.read returns null for a format it cannot read; that null is cached
                    // like a read error.
                    image = ImageIO.read(url);
                }
            } catch (IOException e) {
                image = null;
            }
            images.put(key, image);
            return image;
        }
    }

    private static URL findResource(Object owner, String path, String file) {
        // Resources are looked up beside the owner's class, or beside this class when there is no
        // owner.
        Class<?> c = owner != null ? owner.getClass() : GraphicsUtils.class;
        String full = (path == null ? "" : path) + file;
        // Order: the joined name relative to the class (absolute when it starts with a slash),
        // then through the class loader, then the file name alone beside the class, then the
        // joined name and the file name as file system paths. Example: path images/ and file a.png
        // first try images/a.png in the owner's package.
        URL url = c.getResource(full);
        // Class loader names never start with a slash, so a leading one is stripped; classes of
        // the bootstrap loader have no loader and skip this step.
        if (url == null && c.getClassLoader() != null) {
            url = c.getClassLoader().getResource(full.startsWith("/") ? full.substring(1) : full);
        }
        if (url == null) {
            url = c.getResource(file);
        }
        // Turning a File into a URL can throw MalformedURLException, an IOException; then no URL
        // is returned.
        try {
            if (url == null && new File(full).isFile()) {
                url = new File(full).toURI().toURL();
            }
            if (url == null && new File(file).isFile()) {
                url = new File(file).toURI().toURL();
            }
        } catch (IOException e) {
            url = null;
        }
        return url;
    }

    /**
     * CAD drawing read by {@link CadReader} and fitted into the (width, height) box, on the
     * background colour, with the given layers, their visibility and tints.
     */
    public static void drawCAD(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double rotation,
            double scaleX, double scaleY, double width, double height, Presentable presentable, String prefix,
            String file, int layer, Color background, String[] layerNames, boolean[] layerVisible, Color[] layerColors,
            int flags, boolean changed) {
        applyTransform(g, at, x, y, rotation, scaleX, scaleY);
        Rectangle2D box = new Rectangle2D.Double(0, 0, width, height);
        // The background is filled even when the drawing cannot be loaded.
        if (background != null) {
            g.setColor(background);
            g.fill(box);
        }
        CadDrawing drawing = loadCad(presentable, prefix, file);
        if (drawing != null && layerNames != null) {
            // Without colours an array of nulls, one per layer, is passed.
            Color[] tints = layerColors != null ? layerColors : new Color[layerNames.length];
            // The clip is saved, narrowed to the box and restored, so the drawing cannot spill out
            // of the box; the box size is rounded to whole units for it.
            Shape clip = g.getClip();
            g.clip(box);
            drawing.draw(g, (int) Math.round(width), (int) Math.round(height), layerNames, layerVisible, tints, flags);
            g.setClip(clip);
        }
        g.setTransform(at);
    }

    private static CadDrawing loadCad(Presentable presentable, String prefix, String file) {
        // A null prefix or file becomes the text null in the key.
        String key = prefix + "|" + file;
        synchronized (cadDrawings) {
            // A key in missing returns null without a new attempt, because cadDrawings has no
            // entry for it.
            if (cadDrawings.containsKey(key) || missing.containsKey(key)) {
                return cadDrawings.get(key);
            }
            URL url = file != null ? findResource(presentable, prefix, file) : null;
            // When prefix plus file is not found, the prefix alone is tried as the file name.
            if (url == null && prefix != null) {
                url = findResource(presentable, null, prefix);
            }
            CadDrawing drawing = null;
            if (url != null) {
                // try-with-resources closes the stream whether reading succeeds or throws.
                try (InputStream in = url.openStream()) {
                    drawing = CadReader.read(in);
                } catch (IOException e) {
                    drawing = null;
                }
            }
            if (drawing == null) {
                missing.put(key, NOT_FOUND);
            } else {
                cadDrawings.put(key, drawing);
            }
            return drawing;
        }
    }

    /**
     * Confirms the control for this drawing pass with its box in panel pixels; the panel's control
     * manager then puts its Swing component there.
     */
    public static void drawControl(Panel panel, Graphics2D g, AffineTransform at, ShapeControl control) {
        // Nothing is painted: the box is the control's position and scaled size, mapped by the
        // base transform to panel pixels.
        Rectangle r = screenBox(at, control.getX(), control.getY(), control.getWidth() * control.getScaleX(),
                control.getHeight() * control.getScaleY());
        panel.getShapeControlManager().confirmControl(control, r.x, r.y, r.width, r.height);
    }

    /** Same for a control that the presentable describes by its shape number and index. */
    public static void drawControl(Panel panel, Graphics2D g, AffineTransform at, double x, double y, double scaleX,
            double scaleY, Presentable presentable, int shapeNumber, int index) {
        // The size is the presentable's shape width and height for this index, times the scale.
        Rectangle r = screenBox(at, x, y, presentable.getShapeWidth(shapeNumber, index) * scaleX,
                presentable.getShapeHeight(shapeNumber, index) * scaleY);
        panel.getShapeControlManager().confirmControl(presentable, shapeNumber, index, r.x, r.y, r.width, r.height);
    }

    private static Rectangle screenBox(AffineTransform at, double x, double y, double width, double height) {
        // Only two corners are mapped, which gives the exact box for transforms without rotation
        // or shear; min and abs keep the box right for flipped axes. Example: scale 2 and shift
        // (10, 0), with x = y = 5, width 10 and height 4, give the box (20, 10, 20, 8).
        Point2D p1 = at.transform(new Point2D.Double(x, y), null);
        Point2D p2 = at.transform(new Point2D.Double(x + width, y + height), null);
        int x1 = (int) Math.round(Math.min(p1.getX(), p2.getX())), y1 = (int) Math.round(Math.min(p1.getY(), p2.getY()));
        return new Rectangle(x1, y1, (int) Math.round(Math.abs(p2.getX() - p1.getX())),
                (int) Math.round(Math.abs(p2.getY() - p1.getY())));
    }

    // ------------------------------------------------------------------ space markup

    /** Path drawn in the given style; g already holds the path's transform. */
    public static void drawPath(Graphics2D g, Path2D path, PathDrawingType type, float width, Paint paint) {
        g.setPaint(paint);
        // A null type is drawn as a plain line; any type without its own case here gets the solid
        // round-capped line of the default branch.
        switch (type == null ? PathDrawingType.PATH_LINE : type) {
        case PATH_DASHEDLINE:
            // Dashes and gaps are 4 times the width, at least 4 units each.
            g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
                    new float[] { 4 * Math.max(width, 1), 4 * Math.max(width, 1) }, 0f));
            g.draw(path);
            break;
        case PATH_ROAD:
        case PATH_CONVEYOR:
            // Road and conveyor: a full-width band, then a thin white dashed centre line on it.
            // Example: width 10 gives a 1-unit centre line with 5-unit dashes and gaps.
            g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            g.draw(path);
            g.setPaint(Color.white);
            g.setStroke(new BasicStroke(Math.max(width / 10, 0.5f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
                    new float[] { width / 2, width / 2 }, 0f));
            g.draw(path);
            break;
        case PATH_RAILROAD:
            // sleepers across, then two rails
            g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
                    new float[] { Math.max(width / 4, 0.5f), width / 2 }, 0f));
            // Sleepers: a wide stroke dashed along the path, whose width is the sleeper length
            // across the track. Example: width 8 gives sleepers 2 units long, one every 6 units.
            g.draw(path);
            Shape rails = new BasicStroke(width * 0.7f).createStrokedShape(path);
            g.setStroke(new BasicStroke(Math.max(width / 10, 0.5f)));
            g.draw(rails);
            break;
        default:
            g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(path);
        }
    }

    /** Arrow head of the given size in the middle of the segment, pointing from its start to its end. */
    public static void drawDirectionArrow(Graphics2D g, MarkupSegment segment, int size) {
        // The tip lies size units ahead of the midpoint, the wings 2 * size behind the tip and
        // size to each side. Example: segment (0, 0) to (10, 0) with size 2 gives tip (7, 0) and
        // wings (3, 2) and (3, -2).
        double sx = segment.getStartX(), sy = segment.getStartY();
        double dx = segment.getEndX() - sx, dy = segment.getEndY() - sy;
        double len = Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment has no direction.
        if (len == 0) {
            return;
        }
        double ux = dx / len, uy = dy / len;
        double tx = sx + dx / 2 + ux * size, ty = sy + dy / 2 + uy * size;
        Path2D.Double p = new Path2D.Double();
        p.moveTo(tx - ux * 2 * size - uy * size, ty - uy * 2 * size + ux * size);
        p.lineTo(tx, ty);
        p.lineTo(tx - ux * 2 * size + uy * size, ty - uy * 2 * size - ux * size);
        // Drawn as an open V with g's current paint and stroke.
        g.draw(p);
    }

    /** End marker at (x, y): a short bar across the direction towards the neighbour point (nx, ny). */
    public static void drawLineEnd(Graphics2D g, double x, double y, double nx, double ny) {
        double dx = nx - x, dy = ny - y;
        double d = Math.sqrt(dx * dx + dy * dy);
        if (d == 0) {
            return;
        }
        // Unit perpendicular times 5 gives a bar 10 units long centred at (x, y). Example: a
        // neighbour offset of (3, 4) gives ends (4, -3) and (-4, 3).
        double px = -dy / d * 5, py = dx / d * 5;
        g.draw(new Line2D.Double(x - px, y - py, x + px, y + py));
    }

    /** Small circles of radius r at both ends of the segment. */
    public static void drawSegmentEnds(Graphics2D g, MarkupSegment segment, float r) {
        // Outlines only, in g's current paint and stroke.
        g.draw(new Ellipse2D.Double(segment.getStartX() - r, segment.getStartY() - r, 2 * r, 2 * r));
        g.draw(new Ellipse2D.Double(segment.getEndX() - r, segment.getEndY() - r, 2 * r, 2 * r));
    }

    /**
     * Fills the area with parallel diagonal lines (step pixels on screen, scaled by the current
     * transform) inside the bounds (x, y, width, height).
     */
    public static void fillHatched(Graphics2D g, Path2D area, Paint paint, double lineWidth, int x, int y, int width,
            int height) {
        // The clip is intersected with the area and put back at the end.
        Shape clip = g.getClip();
        g.clip(area);
        g.setPaint(paint);
        // The square root of the determinant is the transform's mean linear scale; dividing by it
        // keeps the spacing at 6 device pixels and the lines lineWidth pixels wide. Example: scale
        // 2 gives a 3-unit step. A zero scale is treated as 1.
        double scale = Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
        double step = 6 / (scale == 0 ? 1 : scale);
        g.setStroke(new BasicStroke((float) (lineWidth / (scale == 0 ? 1 : scale))));
        Line2D.Double l = new Line2D.Double();
        // Each line rises at 45 degrees from the bottom edge to the top edge; starting d at
        // -height covers the lines whose lower end lies left of the box but which still cross its
        // upper-left part.
        for (double d = -height; d < width; d += step) {
            l.setLine(x + d, y + height, x + d + height, y);
            g.draw(l);
        }
        g.setClip(clip);
    }

    // ------------------------------------------------------------------ model view (structure diagram)

    private static final Color STATE_COLOR = new Color(255, 255, 204);
    private static final Color ACTIVE_COLOR = new Color(255, 102, 0);
    private static final Color SCHEDULED_COLOR = new Color(0, 153, 0);
    private static final Color ELEMENT_COLOR = new Color(51, 102, 204);
    private static final Color HIGHLIGHT_COLOR = new Color(255, 204, 0);

    private static Color stateColor(ElementState state) {
        // INACTIVE and null both give gray.
        return state == ElementState.CURRENT ? ACTIVE_COLOR : state == ElementState.SCHEDULED ? SCHEDULED_COLOR : Color.gray;
    }

    /** Element name at (x, y), followed by " = info" when info is given. */
    private static void drawLabel(Graphics2D g, double x, double y, String name, String info) {
        // Without a name nothing is drawn, even when info is given.
        if (name == null) {
            return;
        }
        g.setFont(LABEL_FONT);
        g.setColor(Color.black);
        // Adding the ascent puts the label's top at y. The label font and black colour stay set on
        // g.
        g.drawString(info == null ? name : name + " = " + info, (float) x, (float) y + g.getFontMetrics().getAscent());
    }

    /** Element icon (outlined and filled shape) at (x, y) and its label at (x + labelX, y + labelY). */
    private static void drawElement(Graphics2D g, Shape icon, Color fill, double x, double y, double labelX,
            double labelY, String name, String info) {
        // The icon is filled in the given colour and outlined in dark gray; the label offset is
        // taken from (x, y), not from the icon.
        g.setStroke(DEFAULT_STROKE);
        g.setColor(fill);
        g.fill(icon);
        g.setColor(Color.darkGray);
        g.draw(icon);
        drawLabel(g, x + labelX, y + labelY, name, info);
    }

    /**
     * r is half the side; circle and diamond use the same half size.
     */
    private static Shape box(double x, double y, double r) {
        return new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    private static Shape circle(double x, double y, double r) {
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    private static Shape diamond(double x, double y, double r) {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(x, y - r);
        p.lineTo(x + r, y);
        p.lineTo(x, y + r);
        p.lineTo(x - r, y);
        p.closePath();
        return p;
    }

    private static Shape polyline(int[] xs, int[] ys) {
        Path2D.Double p = new Path2D.Double();
        // Reads the first point, so callers check for empty arrays; ys must be at least as long as
        // xs.
        p.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            p.lineTo(xs[i], ys[i]);
        }
        return p;
    }

    private static void drawArrowHead(Graphics2D g, int[] xs, int[] ys) {
        int n = xs.length;
        if (n < 2) {
            return;
        }
        Path2D.Double p = new Path2D.Double();
        // Direction from the last point back to the one before it; if the two coincide, no head is
        // drawn.
        double dx = xs[n - 2] - xs[n - 1], dy = ys[n - 2] - ys[n - 1];
        double d = Math.sqrt(dx * dx + dy * dy);
        if (d == 0) {
            return;
        }
        dx /= d;
        dy /= d;
        // Wings 8 units back along the line and 4 to each side, filled in g's current colour.
        // Example: last points (0, 0) and (10, 0) give (2, -4), (10, 0) and (2, 4).
        p.moveTo(xs[n - 1] + 8 * dx - 4 * dy, ys[n - 1] + 8 * dy + 4 * dx);
        p.lineTo(xs[n - 1], ys[n - 1]);
        p.lineTo(xs[n - 1] + 8 * dx + 4 * dy, ys[n - 1] + 8 * dy - 4 * dx);
        p.closePath();
        g.fill(p);
    }

    public static void drawPlainVariable(Panel panel, Graphics2D g, double x, double y, double labelX, double labelY,
            String name, String info, int flags) {
        // Bit 1 of flags swaps the fill for the highlight colour.
        drawElement(g, circle(x, y, 5), (flags & 1) != 0 ? HIGHLIGHT_COLOR : ELEMENT_COLOR, x, y, labelX, labelY, name, info);
    }

    public static void drawParameter(Panel panel, Graphics2D g, double x, double y, double labelX, double labelY,
            String name, String info, int flags) {
        // The same circle as a plain variable, but white unless highlighted.
        drawElement(g, circle(x, y, 5), (flags & 1) != 0 ? HIGHLIGHT_COLOR : Color.white, x, y, labelX, labelY, name, info);
    }

    public static void drawCollection(Panel panel, Graphics2D g, double x, double y, double labelX, double labelY,
            String name, String info) {
        // A square without label, 2 units down and right, is drawn first, so the labelled front
        // square appears stacked on it.
        drawElement(g, box(x + 2, y + 2, 5), ELEMENT_COLOR, x, y, labelX, labelY, null, null);
        drawElement(g, box(x, y, 5), ELEMENT_COLOR, x, y, labelX, labelY, name, info);
    }

    public static void drawValue(Panel panel, Graphics2D g, double x, double y, double valueX, double valueY,
            double labelX, double labelY, String name, String tooltip, double value, Color color, int flags) {
        drawElement(g, circle(x, y, 5), color != null ? color : ELEMENT_COLOR, x, y, labelX, labelY, name, null);
        // The value is printed with String.valueOf, so 3 shows as 3.0.
        drawLabel(g, x + valueX, y + valueY, String.valueOf(value), null);
    }

    public static void drawAuxVariable(Panel panel, Graphics2D g, double x, double y, double labelX, double labelY,
            String name, String info, Color color, int flags) {
        drawElement(g, circle(x, y, 5), color != null ? color : ELEMENT_COLOR, x, y, labelX, labelY, name, info);
    }

    /** Stock: the box (x, y, width, height) filled with the colour. */
    public static void drawStock(Panel panel, Graphics2D g, double x, double y, double width, double height,
            double labelX, double labelY, String name, String info, double number, Color color, int flags) {
        // Unlike the icons, the box has its top-left corner at (x, y); the label is still offset
        // from (x, y).
        drawElement(g, new Rectangle2D.Double(x, y, width, height), color != null ? color : ELEMENT_COLOR, x, y, labelX,
                labelY, name, info);
    }

    /**
     * Flow: a pipe along the points with an arrow at the end, a valve at (valveX, valveY) relative
     * to the first point, and dots moving along the pipe with the animation time.
     */
    public static void drawFlow(Panel panel, Graphics2D g, int[] xs, int[] ys, double labelX, double labelY,
            float lineWidth, double valveX, double valveY, String name, String info, Color color, double time,
            int flags) {
        if (xs.length == 0) {
            return;
        }
        Color c = color != null ? color : ELEMENT_COLOR;
        g.setColor(c);
        Shape pipe = polyline(xs, ys);
        // The pipe is at least 1 unit wide and ends in an arrow head at the last point.
        g.setStroke(new BasicStroke(Math.max(lineWidth, 1f)));
        g.draw(pipe);
        drawArrowHead(g, xs, ys);
        // Dots are drawn only for a positive time.
        if (time > 0) {
            g.setColor(Color.white);
            // Round dashes 1 unit long every 10 units look like dots; the phase 10 - (10 * time
            // mod 10) moves them toward the end by 10 units per time unit. Example: time 0.25
            // gives phase 7.5 and the first dot 2.5 units along.
            g.setStroke(new BasicStroke(Math.max(lineWidth / 2, 1f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
                    new float[] { 1f, 9f }, (float) (10 - (time * 10) % 10)));
            g.draw(pipe);
        }
        // The valve is drawn last so it covers the pipe.
        drawElement(g, diamond(xs[0] + valveX, ys[0] + valveY, 5), c, xs[0], ys[0], labelX, labelY, name, info);
    }

    public static void drawLink(Graphics2D g, Arc2D.Double arc, Color color, int width, String polarity,
            float polarityPosition, int flags) {
        g.setColor(color != null ? color : Color.darkGray);
        g.setStroke(new BasicStroke(Math.max(width, 1)));
        g.draw(arc);
        Point2D end = arc.getEndPoint();
        // The head points from the point at 95% of the sweep to the end point, both truncated to
        // ints.
        Point2D before = pointOnArc(arc, 0.95);
        drawArrowHead(g, new int[] { (int) before.getX(), (int) end.getX() }, new int[] { (int) before.getY(), (int) end.getY() });
        if (polarity != null) {
            // polarityPosition is the fraction of the sweep at which the polarity text goes.
            Point2D p = pointOnArc(arc, polarityPosition);
            drawLabel(g, p.getX(), p.getY(), polarity, null);
        }
    }

    private static Point2D pointOnArc(Arc2D arc, double fraction) {
        // Arc2D angles are in degrees counted upward, so y is subtracted on the y-down screen.
        // Example: centre (0, 0), size 20, start 0, extent 90 and fraction 0.5 give (7.07, -7.07).
        double a = Math.toRadians(arc.getAngleStart() + arc.getAngleExtent() * fraction);
        return new Point2D.Double(arc.getCenterX() + arc.getWidth() / 2 * Math.cos(a),
                arc.getCenterY() - arc.getHeight() / 2 * Math.sin(a));
    }

    public static void drawLink(Graphics2D g, int x1, int y1, int x2, int y2, Color color, int width, String polarity,
            float polarityPosition, int flags) {
        g.setColor(color != null ? color : Color.darkGray);
        g.setStroke(new BasicStroke(Math.max(width, 1)));
        g.drawLine(x1, y1, x2, y2);
        drawArrowHead(g, new int[] { x1, x2 }, new int[] { y1, y2 });
        if (polarity != null) {
            // Here polarityPosition is the fraction along the straight line.
            drawLabel(g, x1 + (x2 - x1) * polarityPosition, y1 + (y2 - y1) * polarityPosition, polarity, null);
        }
    }

    /** Circular arrow (clockwise or not) around (x, y) with the loop type in the middle. */
    public static void drawCausalLoop(Graphics2D g, int x, int y, boolean clockwise, Color color, String loopType,
            String name) {
        g.setColor(color != null ? color : Color.darkGray);
        g.setStroke(DEFAULT_STROKE);
        // A circle of radius 12 starting at the top and sweeping 300 degrees, leaving a 60-degree
        // gap before the head drawn at its end.
        Arc2D.Double arc = new Arc2D.Double(x - 12, y - 12, 24, 24, 90, clockwise ? -300 : 300, Arc2D.OPEN);
        g.draw(arc);
        Point2D end = arc.getEndPoint();
        Point2D before = pointOnArc(arc, 0.9);
        drawArrowHead(g, new int[] { (int) before.getX(), (int) end.getX() }, new int[] { (int) before.getY(), (int) end.getY() });
        if (loopType != null) {
            g.setFont(LABEL_FONT);
            FontMetrics fm = g.getFontMetrics();
            // Centred horizontally; half the ascent below y puts the text near the middle of the
            // circle.
            g.drawString(loopType, x - fm.stringWidth(loopType) / 2f, y + fm.getAscent() / 2f);
        }
        // The name goes below the circle, 14 units under its centre.
        drawLabel(g, x - 12, y + 14, name, null);
    }

    public static void drawEvent(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info, ElementState state) {
        // Lightning-bolt polygon within 4 units across and 7 up and down of (x, y), filled by the
        // element state.
        Path2D.Double bolt = new Path2D.Double();
        bolt.moveTo(x + 2, y - 7);
        bolt.lineTo(x - 4, y + 1);
        bolt.lineTo(x, y + 1);
        bolt.lineTo(x - 2, y + 7);
        bolt.lineTo(x + 4, y - 1);
        bolt.lineTo(x, y - 1);
        bolt.closePath();
        drawElement(g, bolt, stateColor(state), x, y, labelX, labelY, name, info);
    }

    public static void drawSchedule(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawTableIcon(g, x, y, labelX, labelY, name, info);
    }

    private static void drawTableIcon(Graphics2D g, int x, int y, int labelX, int labelY, String name, String info) {
        drawElement(g, box(x, y, 6), Color.white, x, y, labelX, labelY, name, info);
        // The grid lines take the colour drawElement leaves: black after a label, dark gray
        // without one; the same holds for the marks of the function, dataset, statistics,
        // histogram and database icons.
        g.drawLine(x - 6, y - 2, x + 6, y - 2);
        g.drawLine(x - 6, y + 2, x + 6, y + 2);
        g.drawLine(x, y - 6, x, y + 6);
    }

    public static void drawFunction(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawElement(g, circle(x, y, 6), Color.white, x, y, labelX, labelY, name, info);
        // The font is set here because drawLabel sets it only when there is a name.
        g.setFont(LABEL_FONT);
        g.drawString("f", x - 2, y + 4);
    }

    public static void drawTableFunction(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawTableIcon(g, x, y, labelX, labelY, name, info);
    }

    public static void drawDataset(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawElement(g, box(x, y, 6), Color.white, x, y, labelX, labelY, name, info);
        g.drawPolyline(new int[] { x - 5, x - 2, x + 1, x + 5 }, new int[] { y + 4, y - 1, y + 2, y - 4 }, 4);
    }

    public static void drawStatistics(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawElement(g, box(x, y, 6), Color.white, x, y, labelX, labelY, name, info);
        // Drawn in whatever font g holds, which is LABEL_FONT only if a label was drawn.
        g.drawString("\u03A3", x - 4, y + 4);
    }

    public static void drawHistogramData(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawElement(g, box(x, y, 6), Color.white, x, y, labelX, labelY, name, info);
        // Three bars with bottoms at y + 5 and heights 5, 9 and 6.
        g.fillRect(x - 4, y, 2, 5);
        g.fillRect(x - 1, y - 4, 2, 9);
        g.fillRect(x + 2, y - 1, 2, 6);
    }

    public static void drawHistogram2DData(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY,
            String name, String info) {
        drawHistogramData(panel, g, x, y, labelX, labelY, name, info);
        // The 2D variant adds a line along the top of the box.
        g.drawLine(x - 5, y - 5, x + 5, y - 5);
    }

    private static void drawDatabaseIcon(Graphics2D g, int x, int y, int labelX, int labelY, String name, String info,
            String mark) {
        // Corner arcs 12 wide and 6 high round the top and bottom into ellipses, so the box reads
        // as a cylinder.
        drawElement(g, new RoundRectangle2D.Double(x - 6, y - 7, 12, 14, 12, 6), Color.white, x, y, labelX, labelY, name, info);
        // The lower half of the top ellipse (Arc2D from 180 to 360 degrees) draws its front rim.
        g.draw(new Arc2D.Double(x - 6, y - 7, 12, 6, 180, 180, Arc2D.OPEN));
        if (mark != null) {
            g.setFont(smallFont);
            // The mark uses the small font, which stays set on g.
            g.drawString(mark, x - 3, y + 6);
        }
    }

    public static void drawDatabase(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawDatabaseIcon(g, x, y, labelX, labelY, name, info, null);
    }

    public static void drawQuery(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawDatabaseIcon(g, x, y, labelX, labelY, name, info, "?");
    }

    public static void drawKeyValueTable(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawTableIcon(g, x, y, labelX, labelY, name, info);
    }

    public static void drawInsert(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawDatabaseIcon(g, x, y, labelX, labelY, name, info, "+");
    }

    public static void drawUpdate(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawDatabaseIcon(g, x, y, labelX, labelY, name, info, "*");
    }

    private static void drawFileIcon(Graphics2D g, int x, int y, int labelX, int labelY, String name, String info,
            Color color) {
        Path2D.Double p = new Path2D.Double();
        // Page outline with its top-right corner cut off diagonally.
        p.moveTo(x - 5, y - 7);
        p.lineTo(x + 2, y - 7);
        p.lineTo(x + 5, y - 4);
        p.lineTo(x + 5, y + 7);
        p.lineTo(x - 5, y + 7);
        p.closePath();
        drawElement(g, p, color, x, y, labelX, labelY, name, info);
    }

    public static void drawTextFile(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawFileIcon(g, x, y, labelX, labelY, name, info, Color.white);
    }

    public static void drawExcelFile(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        drawFileIcon(g, x, y, labelX, labelY, name, info, new Color(204, 255, 204));
    }

    /** Link to agents: a chain icon; dashed outline when not connected. */
    public static void drawLinkToAgent(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info, boolean single, boolean selected, boolean empty) {
        // Two overlapping rings, with a third above them for a link to many agents.
        g.setColor(selected ? HIGHLIGHT_COLOR : ELEMENT_COLOR);
        g.setStroke(empty ? DASHED_STROKE : DEFAULT_STROKE);
        g.draw(new Ellipse2D.Double(x - 7, y - 3, 8, 6));
        g.draw(new Ellipse2D.Double(x - 1, y - 3, 8, 6));
        if (!single) {
            g.draw(new Ellipse2D.Double(x - 4, y - 6, 8, 6));
        }
        // The stroke is reset so the dashed one does not carry over to later drawing.
        g.setStroke(DEFAULT_STROKE);
        drawLabel(g, x + labelX, y + labelY, name, info);
    }

    public static void drawLinkToContainer(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            String info) {
        // A container link is always single and counts as unconnected when there is no info text.
        drawLinkToAgent(panel, g, x, y, labelX, labelY, name, info, true, false, info == null);
    }

    /** State: rounded box (x, y, width, height), highlighted while active. */
    public static void drawState(Panel panel, Graphics2D g, int x, int y, int width, int height, int labelX, int labelY,
            String name, Color color, boolean active) {
        // Corner diameter 10; an active state gets a 3-unit orange outline.
        RoundRectangle2D r = new RoundRectangle2D.Double(x, y, width, height, 10, 10);
        g.setColor(color != null ? color : STATE_COLOR);
        g.fill(r);
        g.setColor(active ? ACTIVE_COLOR : Color.darkGray);
        g.setStroke(new BasicStroke(active ? 3f : 1f));
        g.draw(r);
        // The stroke is reset to the default.
        g.setStroke(DEFAULT_STROKE);
        drawLabel(g, x + labelX, y + labelY, name, null);
    }

    public static void drawActionChart(Panel panel, Graphics2D g, int x, int y, int width, int height, int labelX,
            int labelY, String name, Color color) {
        // An action chart is drawn as a state that is never active.
        drawState(panel, g, x, y, width, height, labelX, labelY, name, color, false);
    }

    public static void drawHistoryState(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            boolean deep) {
        drawElement(g, circle(x, y, 7), Color.white, x, y, labelX, labelY, name, null);
        g.setFont(LABEL_FONT);
        // H* marks deep history.
        g.drawString(deep ? "H*" : "H", x - 4, y + 4);
    }

    public static void drawBranchState(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name) {
        drawElement(g, diamond(x, y, 6), Color.white, x, y, labelX, labelY, name, null);
    }

    public static void drawFinalState(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name,
            boolean active) {
        drawElement(g, circle(x, y, 7), Color.white, x, y, labelX, labelY, name, null);
        // Inner dot of radius 4, orange while active.
        g.setColor(active ? ACTIVE_COLOR : Color.darkGray);
        g.fill(circle(x, y, 4));
    }

    /** Transition along the points with an arrow head, coloured by its state, and its trigger icon. */
    public static void drawTransition(Panel panel, Graphics2D g, int[] xs, int[] ys, int labelX, int labelY,
            String name, String info, ElementState state, Agent.TransitionIcon icon) {
        if (xs.length == 0) {
            return;
        }
        // A current transition is drawn 2 units thick.
        g.setColor(stateColor(state));
        g.setStroke(new BasicStroke(state == ElementState.CURRENT ? 2f : 1f));
        g.draw(polyline(xs, ys));
        drawArrowHead(g, xs, ys);
        g.setStroke(DEFAULT_STROKE);
        if (icon != null && icon != Agent.TransitionIcon.NONE) {
            // The trigger letter goes at the middle of the first segment, or at the only point; it
            // is the first character of the icon constant's name.
            int mx = xs.length > 1 ? (xs[0] + xs[1]) / 2 : xs[0], my = xs.length > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
            g.setFont(smallFont);
            g.drawString(icon.name().substring(0, 1), mx - 3, my - 2);
        }
        // The label is offset from the first point.
        drawLabel(g, xs[0] + labelX, ys[0] + labelY, name, info);
    }

    /** Entry pointer: a dot with an arrow of (dx, dy); the statechart entry point shows its name. */
    public static void drawEntryPointer(Panel panel, Graphics2D g, int x, int y, int dx, int dy, int labelX, int labelY,
            String name, String info, boolean statechartEntry) {
        g.setColor(Color.darkGray);
        g.setStroke(DEFAULT_STROKE);
        g.fill(circle(x, y, 3));
        int[] xs = { x, x + dx }, ys = { y, y + dy };
        g.draw(polyline(xs, ys));
        drawArrowHead(g, xs, ys);
        // Only a statechart's entry point shows a label.
        if (statechartEntry) {
            drawLabel(g, x + labelX, y + labelY, name, info);
        }
    }

    private static void drawBlock(Graphics2D g, Shape s, int x, int y, String name, boolean highlighted, Color color) {
        // The highlight wins over the given colour, which wins over white.
        g.setColor(highlighted ? HIGHLIGHT_COLOR : color != null ? color : Color.white);
        g.fill(s);
        g.setColor(Color.darkGray);
        g.setStroke(DEFAULT_STROKE);
        g.draw(s);
        if (name != null) {
            g.setFont(LABEL_FONT);
            // The name is inset 4 units from the left, with its top 2 units below the given y.
            g.drawString(name, x + 4, y + g.getFontMetrics().getAscent() + 2);
        }
    }

    public static void drawCodeBlock(Graphics2D g, int x, int y, int width, int height, String name,
            boolean highlighted, Color color) {
        drawBlock(g, new Rectangle2D.Double(x, y, width, height), x, y, name, highlighted, color);
    }

    public static void drawLocalVariable(Graphics2D g, int x, int y, int width, int height, String name,
            boolean highlighted, Color color) {
        // Corner diameters equal to the height give fully round ends; the name moves right by
        // height / 4 (integer division) to clear the curve.
        drawBlock(g, new RoundRectangle2D.Double(x, y, width, height, height, height), x + height / 4, y, name,
                highlighted, color);
    }

    public static void drawLoopBlock(Graphics2D g, int x, int y, int width, int height, String name,
            boolean highlighted, Color color) {
        Path2D.Double p = new Path2D.Double();
        // The top corners are cut by half the height, at most 8. Example: height 10 cuts 5.
        int c = Math.min(height / 2, 8);
        p.moveTo(x + c, y);
        p.lineTo(x + width - c, y);
        p.lineTo(x + width, y + c);
        p.lineTo(x + width, y + height);
        p.lineTo(x, y + height);
        p.lineTo(x, y + c);
        p.closePath();
        drawBlock(g, p, x, y, name, highlighted, color);
    }

    public static void drawLoopArea(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(Color.gray);
        g.setStroke(DASHED_STROKE);
        g.drawRect(x, y, width, height);
        g.setStroke(DEFAULT_STROKE);
    }

    /** Decision: a diamond in the box, with the true branch and the (two-piece) false branch. */
    public static void drawDecisionBlock(Graphics2D g, int x, int y, int width, int height, String name,
            boolean highlighted, Color color, boolean hasTrueBranch, int trueDx, int trueDy, boolean hasFalseBranch,
            int falseDx1, int falseDy1, int falseDx2, int falseDy2) {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(x + width / 2.0, y);
        p.lineTo(x + width, y + height / 2.0);
        p.lineTo(x + width / 2.0, y + height);
        p.lineTo(x, y + height / 2.0);
        p.closePath();
        // A diamond through the midpoints of the box sides; the name starts a quarter of the box
        // in.
        drawBlock(g, p, x + width / 4, y + height / 4, name, highlighted, color);
        g.setColor(Color.darkGray);
        if (hasTrueBranch) {
            // The true branch leaves the bottom vertex.
            int bx = x + width / 2, by = y + height;
            g.drawLine(bx, by, bx + trueDx, by + trueDy);
        }
        if (hasFalseBranch) {
            // The false branch leaves the right vertex in two segments, the second starting where
            // the first ends.
            int bx = x + width, by = y + height / 2;
            g.drawLine(bx, by, bx + falseDx1, by + falseDy1);
            g.drawLine(bx + falseDx1, by + falseDy1, bx + falseDx1 + falseDx2, by + falseDy1 + falseDy2);
        }
    }

    public static void drawReturnBlock(Graphics2D g, int x, int y, int width, int height, String name,
            boolean highlighted, Color color) {
        drawBlock(g, new RoundRectangle2D.Double(x, y, width, height, height, height), x + height / 4, y, name,
                highlighted, color);
    }

    public static void drawBreakBlock(Graphics2D g, int x, int y, int width, int height, boolean highlighted,
            Color color) {
        // A break block carries no name.
        drawBlock(g, new Ellipse2D.Double(x, y, width, height), x, y, null, highlighted, color);
    }

    /** Vertical connecting line of an action chart going down by dy. */
    public static void drawActionChartLink(Graphics2D g, int x, int y, int dy) {
        g.setColor(Color.darkGray);
        g.setStroke(DEFAULT_STROKE);
        g.drawLine(x, y, x, y + dy);
        // dy = 0 makes the two points coincide, so no arrow head is drawn.
        drawArrowHead(g, new int[] { x, x }, new int[] { y, y + dy });
    }

    public static void drawPort(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY, String name) {
        // Square of half size 4.
        drawElement(g, box(x, y, 4), ELEMENT_COLOR, x, y, labelX, labelY, name, null);
    }

    /** Connector along the points; flag 8192 draws it highlighted. */
    public static void drawConnector(Panel panel, Graphics2D g, int[] xs, int[] ys, int flags) {
        if (xs.length == 0) {
            return;
        }
        // Bit 8192 of flags highlights the line and makes it thicker.
        boolean highlighted = (flags & 8192) != 0;
        g.setColor(highlighted ? HIGHLIGHT_COLOR : ELEMENT_COLOR);
        g.setStroke(new BasicStroke(highlighted ? 2f : 1f));
        g.draw(polyline(xs, ys));
        g.setStroke(DEFAULT_STROKE);
    }

    /** Embedded agent: its own model view, drawn in the box of the embedded object. */
    public static void drawEmbeddedObjectModel(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY,
            Agent agent, String name) {
        // Drawn as empty when there is no agent; the type shown is the agent's simple class name.
        drawEmbeddedObjectModelDefault(panel, g, x, y, labelX, labelY, agent == null, name,
                agent == null ? null : agent.getClass().getSimpleName());
    }

    /** Embedded agent icon (dashed when there is no agent) with its name and type. */
    public static void drawEmbeddedObjectModelDefault(Panel panel, Graphics2D g, int x, int y, int labelX, int labelY,
            boolean empty, String name, String info) {
        // A 16 by 12 box centred on (x, y), white and dashed when empty.
        Shape s = new Rectangle2D.Double(x - 8, y - 6, 16, 12);
        g.setColor(empty ? Color.white : STATE_COLOR);
        g.fill(s);
        g.setColor(Color.darkGray);
        g.setStroke(empty ? DASHED_STROKE : DEFAULT_STROKE);
        g.draw(s);
        g.setStroke(DEFAULT_STROKE);
        drawLabel(g, x + labelX, y + labelY, name, info);
    }
}
