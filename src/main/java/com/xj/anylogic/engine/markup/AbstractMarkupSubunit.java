package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;

/**
 * Base class for nodes/areas of the transport markup.
 *
 * @param <OWNER> a type of owner
 */
public abstract class AbstractMarkupSubunit<OWNER extends MarkupShape> implements Serializable 
{
    private static final long serialVersionUID = 493686584729043501L;

    /** 
     * Owner of this area/node, can be {@code null} if it does not belong to any owner yet
     */
    @AnyLogicCustomSerialization
    transient OWNER owner;

    /**
     * Internal API, must not be called by model developer: sets the owner for this area/node.
     */
    final void setOwner(OWNER owner) 
    {
        // A null owner throws; it never clears the link.
        if (owner == null)
        {
            throw EngineHelpers.throwFormatted(Messages.MARKUP_NULL_ARGUMENT, "owner");
        }
        // The owner can be assigned only once. A second call throws even when it passes the same
        // owner.
        if (this.owner != null)
        {
            throw EngineHelpers.throwFormatted("This space markup element is already contained in some area/node: %s", owner.getName());
        }
        this.owner = owner;
    }
    
    /**
     * Returns the owner this area/node belongs to.
     * @return the connected markup object, {@code null} if it was not set yet.
     */
    public OWNER getOwner() 
    {
        return owner;
    }

    /**
     * Returns the description of this element.
     * @see EngineHelpers#describeSubunit(AbstractMarkupSubunit)
     */
    public String getName() 
    {
        // The name is not stored; it is built from the subunit on each call.
        return EngineHelpers.describeSubunit(this);
    }
}
