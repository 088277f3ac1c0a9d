package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.io.Serializable;

/**
 * Used to wrap a collection of markup elements of the same class, to have opportunity to 
 * show/hide them like a group or a set of elements.
 * @see #setVisible(boolean)
 * @see #isVisible()
 */
public abstract class AbstractMarkupAggregator implements Serializable 
{
    private static final long serialVersionUID = 9038944039254101062L;
    
    /**
     * The space the aggregator works at.
     */
    @AnyLogicCustomSerialization
    protected transient Agent owner;
    
    /** 
     * The name of the aggregator. 
     */
    protected final String name;
    
    /**
     * Whether the elements are visible.
     */
    protected boolean visible = true;

    /**
     * Whether the elements render when hidden and show/hide options used. Defaults to true.
     */
    protected boolean renderWhenHidden = true;

    /**
     * Drawing mode: whether to draw the markup object in 2D or 3D.
     */
    private ShapeDrawMode drawMode = null;

    /**
     * Constructs a wrapper with given type.
     */
    protected AbstractMarkupAggregator(Agent owner, String name, ShapeDrawMode drawMode)
    {
        // A null drawMode means "not chosen yet". getDrawMode later resolves it to the default.
        this.drawMode = drawMode;
        if (owner == null)
        {
            // The owner is mandatory: a null owner throws here, before the name is assigned.
            throw EngineHelpers.throwFormatted(Messages.MARKUP_NULL_ARGUMENT, "owner");
        }
        this.owner = owner;
        this.name = name;
    }
    
    /**
     * Returns the agent the aggregator belongs to.
     */
    public Agent getOwner()
    {
        return owner;
    }
   
    /**
     * Returns the aggregator's name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Makes all the elements of a certain wrapper visible or invisible.
     */
    public void setVisible(boolean value)
    {
        // If visibility is unchanged, this returns early so refresh is not triggered for nothing.
        if (value == visible)
        {
            return;
        }
        this.visible = value;
        refresh();
    }
    
    /** Called when the visibility has changed. */
    abstract void refresh();

    /**
     * Returns {@code true} if these elements are visible, otherwise returns {@code false}.
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Whether the aggregator should be displayed in model world canvas.
     */
    final boolean isShownIn(boolean standardCanvas)
    {
        // Shown only when visible. On the standard canvas it also needs renderWhenHidden; other
        // canvases ignore that flag. Example: visible=true, renderWhenHidden=false gives false for
        // the standard canvas and true elsewhere.
        return visible&& (renderWhenHidden || !standardCanvas);
    }

    final boolean isAllowed(boolean standardCanvas)
    {
        // Same rule as isShownIn but without the visible flag.
        return renderWhenHidden || !standardCanvas;
    }

    /**
     * Sets the new drawing mode, supported only if the old drawing mode was not set explicitly.
     */
    public void setDrawMode(ShapeDrawMode newDrawingMode)
    {
        if (newDrawingMode == null)
        {
            throw new RuntimeException(String.format(Messages.MARKUP_NULL_ARGUMENT, "drawMode"));
        }
        // This is a reference comparison. Setting the mode that is already in place is a no-op,
        // even after the mode is fixed.
        if (newDrawingMode == drawMode)
        {
            return;
        }

        // The mode can be chosen only once. getDrawMode also fills in the default, so calling it
        // before setDrawMode locks the default in. Any later different value then throws.
        if (drawMode != null)
        {
            throw new RuntimeException(String.format(Messages.MARKUP_DRAW_MODE_CHANGE, drawMode, newDrawingMode, getName()));
        }
        drawMode = newDrawingMode;
    }

    /**
     * Returns the default drawing mode of markup, or explicitly set value if it was set with {@link #setDrawMode}.
     * @return a non-null value.
     */
    public ShapeDrawMode getDrawMode()
    {
        if (drawMode == null)
        {
            // The default is stored lazily, not just returned. From here on the mode counts as set
            // for setDrawMode.
            drawMode = MarkupShape.DEFAULT_DRAW_MODE; 
        }
        return drawMode;
    }
}
