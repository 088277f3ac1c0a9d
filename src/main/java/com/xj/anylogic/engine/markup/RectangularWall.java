package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.drawing.EllipseNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

/**
 * A rectangular wall whose x, y position is a corner of the unrotated width × height, turned by
 * the inherited rotation.
 */
public class RectangularWall extends AbstractShapedWall {
    private static final long serialVersionUID = 2664267648596886337L;

    /**
     * The unrotated total size in the X-direction.
     */
    protected double width = 80;

    /**
     * The unrotated total size in the Y-direction.
     */
    protected double height = 40;
    /**
     * Without arguments initialize() is not called, so setSize stays allowed until initialization.
     */
    public RectangularWall() {}

    /**
     * @param width the unrotated rectangle width.
     * @param height the unrotated rectangle height.
     * @param rotation rotation in radians.
     * @param wallHeight a vertical size of this wall.
     * @param paint the wall paint.
     */
    public RectangularWall(Agent owner, ShapeDrawMode drawMode, boolean isVisible, double x, double y, double z,
            double width, double height, double rotation, double wallHeight, double lineWidth,
            WallFillingType fillingType, Paint paint)
    {
        // Rotation goes to the superclass, which supplies the cosRotation and sinRotation used by
        // contains().
        super(owner, drawMode, isVisible, x, y, z, rotation, lineWidth, wallHeight, fillingType, paint);
        this.width = width;
        this.height = height;
        initialize();
    }

    /** @return the unrotated width of this rectangle. */
    public double getWidth()
    {
        return width;
    }

    /** @return the unrotated height of this rectangle. */
    public double getHeight()
    {
        return height;
    }

    /**
     * Defines the unrotated size of this rectangle. May only be called before the markup is initialized.
     * 
     * @param width the unrotated total rectangle width
     * @param height the unrotated total rectangle height
     */
    public void setSize(double width, double height)
    {
        requireNotInitialized();
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean contains(double x, double y)
    {
        requireInitialized();
        // The inverse rotation maps the point into the wall's unrotated local frame before the
        // bounds test.
        double xOrig = x - this.x;
        double yOrig = y - this.y;
        if (cosRotation != 1) {
            double newX = xOrig * cosRotation + yOrig * sinRotation;
            yOrig = yOrig * cosRotation - xOrig * sinRotation;
            xOrig = newX;
        }
        return GraphicsUtils.isInsideRectangle(xOrig, yOrig, width, height);
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean opaque)
    {
        requireInitialized();
        if (!isVisibleWithin(opaque)) {
            return;
        }

        // The filling type decides how the paint is used: outline with hatching, outline only, or
        // solid fill with no outline. Other values draw nothing.
        switch (getFillingType()) {
        case WALL_FILL_HATCHING:
            GraphicsUtils.drawRectangleHatched(panel, g, at, x, y, this.rotation,
                    1, 1, paint, null, width, height,
                    lineWidth, LineStyle.LINE_STYLE_SOLID, true);
            return;
        case WALL_FILL_NONE:
            GraphicsUtils.drawRectangle(panel, g, at, x, y, this.rotation,
                    1, 1, paint, null, width, height,
                    lineWidth, LineStyle.LINE_STYLE_SOLID);
            break;
        case WALL_FILL_SOLID:
            GraphicsUtils.drawRectangle(panel, g, at, x, y, this.rotation,
                    1, 1, null, paint, width, height,
                    lineWidth, LineStyle.LINE_STYLE_SOLID);
            break;
        }
    }

    @AnyLogicInternalAPI
    @Override
    public void update3D(Panel panel, boolean animating)
    {
        if (!getDrawMode().has3D()) {
            return;
        }
        updateIn3D(panel, animating);
    }

    @Override
    final int partCount()
    {
        // Three extra parts; this count must match the three slots filled in
        // createPresentationParts().
        return super.partCount() + 3;
    }

    @Override
    final RenderNode[] createPresentationParts()
    {
        RenderNode[] parts = super.createPresentationParts();
        final int baseIndex = super.partCount();
        parts[baseIndex] = createShapePart();
        parts[baseIndex + 1] = createBaseColorElement();
        parts[baseIndex + 2] = createFillColorElement();
        return parts;
    }

    @Override
    final RenderNode createShapePart()
    {
        return new EllipseNode(this, width, height, lineWidth, getZHeight(), getColor(), createGroupPart());
    }

}
