package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;

@AnyLogicInternalAPI
public abstract class DEBlockResCompatible extends DEBlock implements ResourceCompatibleBlock {

	private static final long serialVersionUID = 1L;
	
	public DEBlockResCompatible() {
		super();
	}

	public DEBlockResCompatible(Engine p,
			Agent owner, AgentList<? extends DEBlock> population) {
		super(p, owner, population);
	}
	
	/**
	 * If this block is inside a resource compatible block and the given port has
	 * exactly one up-link, returns the owner's in-port for that up-link.
	 * Otherwise returns <code>null</code>.
	 */
	@AnyLogicInternalAPI
	public InPort getInPortDefault(Port<?, ?> upStreamPort) {
		// The owner is queried only when this block is inside a ResourceCompatibleBlock and the
		// port has exactly one up-link. With zero or several up-links the result is null.
		if(isInsideFlowchartBlock() && getOwner() instanceof ResourceCompatibleBlock && upStreamPort.getUpLinks().size()==1){
			return ((ResourceCompatibleBlock)getOwner()).getInPort(upStreamPort.getUpLinks().get(0));
		} else {
			return null;
		}		
	}
}
