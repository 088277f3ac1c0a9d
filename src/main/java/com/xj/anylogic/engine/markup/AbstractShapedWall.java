package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Paint;

/**
 * Base class for walls that have a position and a rotation angle.
 */
public abstract class AbstractShapedWall extends AbstractWall
{
    private static final long serialVersionUID = -4809987029287303389L;

    /**
     * The x-coordinate of the wall.
     */
    protected double x;

    /**
     * The y-coordinate of the wall.
     */
    protected double y;

    /**
     * The z-coordinate of the wall.
     */
    private double z;
    
    /**
     * Cosine of the current angle.
     */
    double cosRotation;

    /**
     * Sine of the current angle.
     */
    double sinRotation;

    /**
     * Angle (in radians) of rotation around the z-axis.
     */
    protected double rotation;

    public AbstractShapedWall()
    {
    }

    /**
     * Constructs an {@link AbstractShapedWall} with the specified parameters.
     * @param drawMode the initial drawing mode
     * @param visible the initial value of visibility of the wall
     * @param x the x-coordinate of the wall
     * @param y the y-coordinate of the wall
     * @param z the z-coordinate of the wall
     * @param rotation the rotation angle (in radians) of rotation around the z-axis
     * @param fillingType the filling type of the Wall
     * @param lineWidth the width of the line of the wall
     * @param zHeight the height of the wall
     * @param paint the wall fill style: {@link java.awt.Color} or {@link com.xj.anylogic.engine.presentation.Texture}
     */
    public AbstractShapedWall(Agent agent, ShapeDrawMode drawMode, boolean visible, 
            double x, double y, double z, double rotation, double lineWidth, double zHeight, WallFillingType fillingType, 
            Paint paint)
    {
        super(agent, drawMode, visible, fillingType, paint, lineWidth, zHeight);
        this.x = x;
        this.y = y;
        this.z = z;
        this.rotation = rotation;
    }

    /**
     * Returns x-coordinate of the wall.
     */
    public double getX()
    {
        return x;
    }
    
    /**
     * Returns y-coordinate of the wall.
     */
    public double getY()
    {
        return y;
    }
    
    /**
     * Returns z-coordinate of the wall.
     */
    public double getZ()
    {
        return z;
    }
    
    /**
     * Sets x-coordinate, y-coordinate and z-coordinate of the wall. Can only be called before
     * the markup initialization.
     */
    public void setPos(double newX, double newY, double newZ)
    {
        // Position is fixed at initialization: the placement node built from x, y and z is not
        // rebuilt by this setter.
        requireNotInitialized();
        
        x = newX;
        y = newY;
        z = newZ;
    }
    
    /**
     * Sets the angle (in radians) of rotation around the z-axis. Supported only before
     * the markup initialization.
     */
    public void setRotation(double newRotation)
    {
        requireNotInitialized();
        
        rotation = newRotation;
    }
    
    /**
     * Returns the angle (in radians) of rotation around the z-axis.
     */
    public double getRotation()
    {
        return rotation;
    }
    
    @Override
    final void checkOwner()
    {
        super.checkOwner();
        
        // Sine and cosine are cached once here rather than per use. A zero rotation skips the trig
        // calls and gives exactly 1 and 0.
        if (rotation != 0)
        {
            this.cosRotation = Math.cos(rotation);
            this.sinRotation = Math.sin(rotation);
        }
        else
        {
            this.cosRotation = 1;
            this.sinRotation = 0;
        }
    }
    
    /**
     * Creates the placement node at the wall position; the z-coordinate is raised by the ground's
     * z-coordinate if the wall belongs to a ground.
     */
    @Override
    final TransformNode createPlacementPart()
    {
        // The wall's z is relative to its ground. Example: z=10 on a ground at z=30 gives 40, and
        // a wall without a ground stays at 10.
        double newZ = this.z;
        final Ground ground;
        if ((ground = getGround()) != null)
        {
            newZ += ground.getZ();
        }
        // Scale is 1 and the node's rotation is 0; this node only positions the wall.
        return new TransformNode(this, this.x, this.y, newZ, 1, 1, 1, 0);
    }
    
    /**
     * Subclasses supply the node that is emitted when the fill style flag is set.
     */
    abstract RenderNode createShapePart();
    
    @Override
    final void drawFlagged(RenderVisitor callback)
    {
        // The base class runs first, so on FLAG_TRANSFORM the color nodes precede the shape
        // part and the final base color node.
        super.drawFlagged(callback);
        if (hasFlags(FLAG_FILL_STYLE))
        {
            callback.visitNode(createShapePart());
        }
        if (hasFlags(FLAG_TRANSFORM))
        {
            callback.visitNode(createBaseColorElement());
        }
    }
}
