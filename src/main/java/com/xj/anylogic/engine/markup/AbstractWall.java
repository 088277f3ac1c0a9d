package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.Texture;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

/**
 * Base for walls. Walls are never hit-tested and not drawn through draw(); their look reaches the
 * renderer as nodes emitted in drawFlagged when flags are set.
 */
public abstract class AbstractWall extends AbstractGroundMarkup implements GroundMarkup
{
    /**
     * The height of walls. Defaults to 60.
     */
    protected double zHeight = 60;
    
    /**
     * The filling type of the wall.<br>{@link WallFillingType#WALL_FILL_HATCHING} 
     *  is a default filling style.
     * @see #setFillingType(WallFillingType)
     * @see #getFillingType()
     */
    protected WallFillingType fillingType = WallFillingType.WALL_FILL_HATCHING;

    /**
     * The wall and ground floor fill style: {@link Color} or {@link Texture}
     * @see #setColor(Color)
     * @see #setColor(Paint)
     * @see #getColor()
     * @see #getTexture()
     */
    protected Paint paint = UtilitiesColor.markupDefaultWall;
    
    /**
     * The line width. Defaults to 2.
     */
    protected float lineWidth = 2;

    private static final long serialVersionUID = 928001812048928881L;

    public AbstractWall()
    {
    }

    /**
     * Constructs an object of the {@link AbstractWall} class with the specified parameters
     * @param drawMode the initial drawing mode
     * @param visible the initial value of visibility of the wall
     * @param fillingType the filling type of the Wall
     * @param paint the wall fill style: {@link Color} or {@link Texture}
     * @param lineWidth the width of the line of the wall
     * @param zHeight the height of the wall
     */
    public AbstractWall(Agent owner, ShapeDrawMode drawMode, boolean visible, WallFillingType fillingType, Paint paint, double lineWidth, double zHeight)
    {
        super(owner, drawMode, visible);
        this.fillingType = fillingType;
        this.paint = paint;
        // Width is kept as a float, so precision beyond float is dropped here.
        this.lineWidth = (float) lineWidth;
        this.zHeight = zHeight;
    }

    /**
     * Sets the new line width.
     */
    public void setLineWidth(double width)
    {
        // The comparison is made after the float cast. Widths that differ only beyond float
        // precision count as unchanged and raise no flag.
        float newWidth = (float) width;
        if (newWidth == lineWidth)
        {
            return;
        }
        
        this.lineWidth = newWidth;
        // FLAG_FILL_STYLE is what makes shaped walls emit their visibility part.
        addFlags(FLAG_FILL_STYLE);
    }

    /**
     * Returns the line width.
     */
    public double getLineWidth()
    {
        return this.lineWidth;
    }
    
    /**
     * Sets the default color {@link UtilitiesColor#red} to this markup.
     */
    @Override
    final void setDefaults()
    {
        // This goes through setColor, so FLAG_TRANSFORM is raised when red differs from the
        // current paint.
        setColor(UtilitiesColor.red);
    }
    
    /**
     * Returns the height of the wall.
     */
    public double getZHeight()
    {
        return zHeight;
    }
    
    /**
     * Sets the height of the wall.
     * @param newHeight the new height of the wall
     */
    public void setZHeight(double newHeight)
    {
        // No flag is raised and no equality check is made for the height.
        this.zHeight = newHeight;
    }

    /**
     * Always returns {@code false} for walls.
     */
    @Override
    public boolean contains(double x, double y)
    {
        // Walls never report containing a point, so they are never picked by coordinates.
        return false;
    }

    /**
     * Does nothing for walls.
     */
    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform transform, boolean drawForEditMode)
    {
    }
    
    public void setFillingType(WallFillingType newFillingType)
    {
        if (newFillingType == null)
        {
            createError("fillingType is null");
        }
        
        this.fillingType = newFillingType;
    }
    
    public WallFillingType getFillingType()
    {
        return fillingType;
    }
    
    /**
     * Sets the wall fill style.
     */
    public void setColor(Color color)
    {
        setColor((Paint) color);
    }
    
    /**
     * Sets the wall and ground floor fill style: {@link Color} or {@link Texture}
     */
    public void setColor(Paint paint)
    {
        // If the paint is equal to the current one, this returns early and no redraw flag is set.
        if (EngineHelpers.objectsEqual(paint, this.paint))
        {
            return;
        }
        
        this.paint = paint;
        // Color changes are signalled through FLAG_TRANSFORM. drawFlagged then emits both the base
        // color node and the fill color node.
        addFlags(FLAG_TRANSFORM);
    }
    
    /**
     * Returns the wall color if the fill style is a {@link Color}, otherwise {@code null}.
     * @return the draw color
     * @see #setColor(Color)
     * @see #setColor(Paint)
     * @see #getTexture()
     */
    public Color getColor()
    {
        if (paint instanceof Color)
        {
            return (Color) paint;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns paint of the wall if texture was set. Otherwise, returns {@code null}.
     */
    public Texture getTexture()
    {
        if (paint instanceof Texture)
        {
            return (Texture) paint;
        }
        else
        {
            return null;
        }
    }
    
    final protected Color createGroupPart()
    {
        // This is null both for WALL_FILL_NONE and for walls painted with a Texture, since
        // getColor returns null for textures.
        if (fillingType == WallFillingType.WALL_FILL_NONE)
        {
            return null;
        }
        else
        {
            return getColor();
        }
    }

    /**
     * Returns a render node that sets the base color.
     */
    RenderNode createBaseColorElement()
    {
        // The base color is null when the paint is a Texture.
        return new TextureFillNode(this, TextureFillNode.FillKind.BASE_COLOR, getColor());
    }

    /**
     * Returns a render node that sets the fill color ({@code null} for walls without filling).
     */
    final RenderNode createFillColorElement()
    {
        return new TextureFillNode(this, TextureFillNode.FillKind.FILL_COLOR, createGroupPart());
    }

    @Override
    void drawFlagged(RenderVisitor callback)
    {
        // The parent's flagged drawing comes first, and this class's color nodes follow it.
        super.drawFlagged(callback);
        // the base or derived classes can extend this method to add necessary commands
        if (hasFlags(FLAG_TRANSFORM))
        {
            callback.visitNode(createBaseColorElement());
            callback.visitNode(createFillColorElement());
        }
    }
}
