/*
 * Supplies the destination of the moveToHome block embedded in Release. Every destination getter
 * reads the moving unit's resource extension, so the unit heads to its stored home node,
 * coordinates and rotation. Release.create sets destinationType to DEST_NODE_XYZ and
 * destinationUseRotation to true, and these getters provide the values those settings name.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Node;

// ___________________________________________________________________________________________
final class MoveToHomeBlock extends MoveTo<Agent> {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365440666930L;
	
	private Release owner;

	MoveToHomeBlock(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		super(engine, owner0, null);
		this.owner = owner;
	}
	
	/**
	 * Home node and coordinates come from the unit's resource extension. Release turns
	 * destinationUseRotation on, so the home rotation is also applied.
	 */
	@Override public final Node destinationNode(Agent agent) {
		return agent
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeLocation();		
	}

	/**
	 * Each getter reads the extension on every call and caches nothing in this block, so the
	 * current home data is returned each time.
	 */
	@Override public final double destinationX(Agent agent) { 
		return agent
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeX();
	}
	@Override public final double destinationY(Agent agent) { 
		return agent
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeY();		
	}
	@Override public final double destinationZ(Agent agent) { 
		return agent
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeZ();
	}
	@Override public final double destinationRotation(Agent agent) {
		ResourceUnitExtension unitExt = agent
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
		return unitExt.getHomeRotation();
	}
	/**
	 * Vertical rotation is fixed at 0, matching Release.zeroVerticalRotation.
	 */
	@Override public final double destinationVerticalRotation(Agent agent) {
		return 0;
	}
}
