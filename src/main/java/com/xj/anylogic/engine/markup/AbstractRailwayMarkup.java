package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

/****************************************************************************
 * Base class for rail markup elements.
 * <p>Access rail yard markup this element belongs to using method  {@link #getRailYard()}.
 *
 *****************************************************************************/
public abstract class AbstractRailwayMarkup extends MarkupShape3D implements RailMarkup
{
    private static final long serialVersionUID = 7767208399228329384L;

    /**
     * The rail yard this element belongs to; {@code null} until it is set.
     */
    @AnyLogicCustomSerialization
    private transient RailwayNetwork railYard;
    
    /**
     * Constructs an abstract markup element for rail markup elements.
     */
    public AbstractRailwayMarkup()
    {
    }
    
    /**
     * Constructs an abstract markup element for rail markup elements.
     *
     * @param drawMode the initial drawing mode
     * @param visible the initially visibility for this markup
     * @param owner the agent the markup element belongs to
     */
    public AbstractRailwayMarkup(Agent owner, ShapeDrawMode drawMode, boolean visible)
    {
        super(owner, drawMode, visible);
    }
    
    /**
     * Returns the intersection of own draw mode with the draw mode of parent rail yard markup,
     * or own draw mode if rail yard markup is not connected yet.
     * @return the most restrictive drawing mode of this markup element and rail yard markup
     */
    @Override
    public ShapeDrawMode getDrawMode()
    {
        ShapeDrawMode markupDrawMode = super.getDrawMode();
        // The yard can only restrict the element's own mode. Before the yard is set, the element's
        // mode is used unchanged.
        return this.railYard != null ? this.railYard.getDrawMode().intersection(markupDrawMode) : markupDrawMode;
    }
    
    /**
     * Returns the rail yard markup this element belongs to, or {@code null} if it was not set yet.
     */
    @Override
    public RailwayNetwork getRailYard()
    {
        return railYard;
    }

    /**
     * Returns the railway markup wrapper for all shapes, to handle visibility of nodes and segments.
     * <p>Can return {@code null} before initialization.
     * @return can be {@code null}
     */
    @Override
    protected AbstractMarkupAggregator getAggregator()
    {
        // The rail yard doubles as the aggregator, so showing or hiding the yard affects all its
        // nodes and segments.
        return this.railYard;
    }

    /***************************************************************************
     * INTERNAL API
     **************************************************************************/

    /**
     * Internal API: called when the rail yard is initialized.
     */
    @Override
    @AnyLogicInternalAPI
    public void onRailYardInitialized()
    {
        // do nothing, allow subclasses to override it
    }
    
    /** 
     * Internal API: sets the rail yard markup for this element; called during initialization.
     * Sets the owner too.
     */
    final void setRailYard(RailwayNetwork railYard)
    {
        // This check runs before the yard is validated or stored.
        requireInitialized();
        if (railYard == null)
        {
            createFormattedError(Messages.MARKUP_NULL_ARGUMENT, "railYard");
        }
        if (this.railYard != null)
        {
            createFormattedError("This space markup element is already contained in some rail yard: %s", railYard.getName());
        }
        // The yard is assigned before setOwner, so the owner is always taken from the yard.
        this.railYard = railYard;
        // The element and its rail yard share the same agent.
        setOwner(railYard.getOwner());
    }
}
