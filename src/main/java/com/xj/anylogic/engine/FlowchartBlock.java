package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

/**
 * Base class for flowchart blocks.
 */
public abstract class FlowchartBlock extends Agent {
	private static final long serialVersionUID = 6052844697064560675L;

	public FlowchartBlock() {}
	
    public FlowchartBlock(Engine engine, Agent ctx, AgentList<?> defaultPopulation) {
        super(engine, ctx, defaultPopulation);
    }

    /**
     * Returns whether the owner of this block is also a flowchart block.
     */
	public boolean isInsideFlowchartBlock() {
	    // True only when the direct owner is a flowchart block. FlowchartPort repeats this check
	    // up the owner chain to find the outermost block.
	    return getOwner() instanceof FlowchartBlock;
	}

    /**
     * Removes a given agent from this block; not supported by default.
     */
    public Agent remove(Agent agent) {
        // The base class always throws the value built by error(). Subclasses that support
        // removal, suspend or resume must override these.
        throw error(Messages.blockRemoveNotSupported);
    }

    /**
     * Suspends a given agent; not supported by default.
     */
    public Agent suspend(Agent agent) {
        throw error(Messages.blockSuspendResumeNotSupported);
    }
    
    /**
     * Resumes a given agent; not supported by default.
     */
    public Agent resume(Agent agent) {
        throw error(Messages.blockSuspendResumeNotSupported);
    }
}
