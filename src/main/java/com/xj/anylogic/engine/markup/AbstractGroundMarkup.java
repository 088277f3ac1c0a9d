package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

/**
 * Markup element that can sit on one Ground. Once attached, its draw mode is narrowed by the
 * ground's mode, and its visibility is grouped through that ground.
 */
public abstract class AbstractGroundMarkup extends MarkupShape3D implements GroundMarkup
{
    private static final long serialVersionUID = -5910188374672335371L;

    /**
     * The ground markup the element belongs to. Can be null if not attached to any ground markup.
     */
    @AnyLogicCustomSerialization
    private transient Ground ground;

    /**
     * Constructs an abstract markup element for ground markups.
     */
    public AbstractGroundMarkup()
    {
    }

    /**
     * Constructs an abstract markup element for ground markups.
     *
     * @param drawMode the initial drawing mode
     * @param visible the initial value of visibility of this markup
     * @param owner the agent the markup element belongs to
     */
    public AbstractGroundMarkup(Agent owner, ShapeDrawMode drawMode, boolean visible)
    {
        super(owner, drawMode, visible);
    }

    @Override
    public Ground getGround()
    {
        return ground;
    }

    @Override
    protected final AbstractMarkupAggregator getAggregator()
    {
        // Before setGround runs this is null, so the element has no aggregator until it is
        // attached.
        return ground;
    }

    /**
     * Returns the intersection of own draw mode with the draw mode of parent ground markup,
     * or own draw mode if ground markup is not connected yet.
     * @return the most restrictive drawing mode of this markup element and ground markup
     */
    @Override
    public ShapeDrawMode getDrawMode()
    {
        ShapeDrawMode markupDrawMode = super.getDrawMode();
        // Intersecting the modes means the ground can only restrict what the element draws, never
        // widen it. Before attachment, the element's own mode applies.
        return ground != null ? ground.getDrawMode().intersection(markupDrawMode) : markupDrawMode;
    }

    /*******************************************************************************
     * Internal IMPL
     */
    /**
     * Called on ground markup initialization.
     */
    @Override
    @AnyLogicInternalAPI
    public void onGroundInitialized()
    {
        // do nothing, allow subclasses to override it
    }
    
    /** 
     * Internal API: sets the ground markup for this element; called during initialization.
     * Sets the owner too.
     */
    void setGround(Ground ground)
    {
        // This check runs before anything is validated or stored.
        requireInitialized();
        if (ground == null)
        {
            createFormattedError(Messages.MARKUP_NULL_ARGUMENT, "ground");
        }
        if (this.ground != null)
        {
            createFormattedError("This space markup element is already contained in some ground: %s", ground.getName());
        }
        // The ground is stored before setOwner, so the element's owner always comes from the
        // ground. A separately supplied owner is replaced.
        this.ground = ground;
        // The element ends up belonging to the same agent as its ground.
        setOwner(ground.getOwner());
    }
}
