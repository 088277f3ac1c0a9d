/*
 * Models an elliptical wall around the centre point inherited from the base wall, with two radii
 * that default to 20. contains moves the query point into the wall's own unrotated frame and then
 * applies an ellipse test. draw renders the 2D outline, a filled shape or a hatched shape,
 * depending on the filling type. For 3D, three presentation parts are appended after the base
 * parts. setRadius is allowed only before initialization, while contains and draw require it.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.drawing.PointShape;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class CircularWall extends AbstractShapedWall {

    private static final long serialVersionUID = 2664267648596886337L;

    /**
     * Half-size along the wall's local x axis before rotation. radiusY is the same along the local
     * y axis.
     */
    protected double radiusX = 20D;

    protected double radiusY = 20D;

    public CircularWall() {
        super();
    }

    /**
     * The radii are stored before initialize() runs, so initialization already sees the supplied
     * values rather than the defaults of 20.
     */
    public CircularWall(Agent owner, ShapeDrawMode drawMode, boolean visible, double x, double y, double z, double radiusX, double radiusY, double zHeight, double rotation, double lineWidth, WallFillingType wallFillingType, Paint fillColor) {
        super(owner, drawMode, visible, x, y, z, rotation, lineWidth, zHeight, wallFillingType, fillColor);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        initialize();
    }

    /**
     * Unlike setRadius, this setter and setRadiusY do not call requireNotInitialized.
     */
    public void setRadiusX(double radiusX) {
        this.radiusX = radiusX;
    }

    public double getRadiusX() {
        return this.radiusX;
    }

    public void setRadiusY(double radiusY) {
        this.radiusY = radiusY;
    }

    public double getRadiusY() {
        return this.radiusY;
    }

    public void setRadius(double radius) {
        this.setRadius(radius, radius);
    }

    public void setRadius(double radiusX, double radiusY) {
        requireNotInitialized();
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    public boolean contains(double x, double y) {
        requireInitialized();
        x -= this.x;
        y -= this.y;
        // An exact cosRotation of 1 means no rotation, so the point is tested as it is. Otherwise
        // the offset is turned back into the local frame. For example, with cosRotation 0 and
        // sinRotation 1, the offset (0, 5) becomes (5, 0) and is checked against radiusX.
        if(cosRotation != 1D) {
            // The new x is kept in a temporary because the y formula still needs the original x.
            double xx = x * cosRotation + y * sinRotation;
            y = y * cosRotation - x * sinRotation;
            x = xx;
        }
        return GraphicsUtils.isInsideEllipse(x, y, radiusX, radiusY);
    }

    @Override
    public void draw(Panel panel, Graphics2D graphics2D, AffineTransform affineTransform, boolean is3dSupported) {
        requireInitialized();
        if (!isVisibleWithin(is3dSupported)) return;
        WallFillingType fillingType = getFillingType();
        // All three cases pass the same paint. WALL_FILL_NONE and WALL_FILL_HATCHING give it as
        // the colour argument before the null one, and WALL_FILL_SOLID gives it as the one after.
        // Any other filling type draws nothing.
        switch (fillingType) {
            case WALL_FILL_NONE: {
                GraphicsUtils.drawOval(panel, graphics2D, affineTransform, x, y, rotation, 1.0d, 1.0d, paint, null,
                        radiusX, radiusY, lineWidth, LineStyle.LINE_STYLE_SOLID);
                break;
            }
            case WALL_FILL_SOLID: {
                GraphicsUtils.drawOval(panel, graphics2D, affineTransform, x, y, rotation, 1.0d, 1.0d, null, paint,
                        radiusX, radiusY, lineWidth, LineStyle.LINE_STYLE_SOLID);
                break;
            }
            case WALL_FILL_HATCHING: {
                GraphicsUtils.drawHatchedEllipse(panel, graphics2D, affineTransform, x, y, rotation, 1.0d, 1.0d, paint, null,
                        radiusX, radiusY, lineWidth, LineStyle.LINE_STYLE_SOLID, true);
                break;
            }
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean is3dSupported) {
        // If the draw mode has no 3D part, nothing is updated.
        if(!getDrawMode().has3D())
            return;
        updateIn3D(panel, is3dSupported);
    }

    @Override
    final int partCount() {
        // The three extra parts must match the three slots that createPresentationParts fills
        // after the base parts.
        return super.partCount() + 3;
    }

    @Override
    final RenderNode[] createPresentationParts() {
        RenderNode[] result = super.createPresentationParts();
        // Writing starts at the base count, so the base parts keep their slots and the shape, base
        // colour and fill colour parts follow in that order.
        int i = super.partCount();

        result[i++] = createShapePart();
        result[i++] = createBaseColorElement();
        result[i++] = createFillColorElement();

        return result;
    }

    @Override
    final RenderNode createShapePart() {
        // The segment count for the curved outline comes from both radii through
        // EngineHelpers.computeSegmentCount.
        return new PointShape(this, radiusX, radiusY, EngineHelpers.computeSegmentCount(radiusX, radiusY), lineWidth, zHeight, getColor(), createGroupPart());
    }
}
