/*
 * Port base for flowchart blocks that adds error marking, a count and a lookup of the outermost
 * enclosing flowchart block, cached after the first call.
 */
package com.xj.anylogic.engine;

/**
 * A {@link Port} with additional functionality characteristic for flowcharts. 
 */
public abstract class FlowchartPort<InMessageType, OutMessageType> extends Port<InMessageType, OutMessageType> {
    public FlowchartPort(FlowchartBlock block) {
		super(block);
	}
    /**
     * Cached result of getFlowchartBlockRepresentative; null until first asked.
     */
    private FlowchartBlock representativeBlock = null;

	/**
	 * Returns the outermost flowchart block owning the block of this port.
	 */
	public FlowchartBlock getFlowchartBlockRepresentative(){
        // Computed once, so later owner changes are not seen.
        if (representativeBlock == null) {
            representativeBlock = (FlowchartBlock)getAgent();
            // Climbs while the owner is itself a block: for block A owned by B, B owned by C, and
            // C owned by a plain agent, the loop moves A to B to C and stops, returning C.
            while (representativeBlock instanceof FlowchartBlock && ((FlowchartBlock)representativeBlock).isInsideFlowchartBlock()) {
                representativeBlock = (FlowchartBlock)representativeBlock.getOwner();
            }

            // The climb itself only ever steps to a FlowchartBlock owner, so null here can come
            // only from the starting agent.
            if (representativeBlock==null){
                markError();
                getAgent().error(String.format("Internal error: this block has been set as 'internal block' but it has no 'not internal' owner"));
            }

        }
        return representativeBlock;

    }


    private static final long serialVersionUID = -2107155699880096054L;
    
    public abstract void markError();

    public abstract boolean isError();
    
    public abstract long count();
    
}
