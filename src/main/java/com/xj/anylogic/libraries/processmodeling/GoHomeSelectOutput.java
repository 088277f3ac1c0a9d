/*
 * Decides where a released unit goes after it enters the wrap-up chain. Release.create wires
 * goHome.outT to moveToHome, and goHome.outF straight to unitOut_xjal.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// ___________________________________________________________________________________________
final class GoHomeSelectOutput extends SelectOutput<Agent> {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365440671029L;
	
	private Release owner;

	GoHomeSelectOutput(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		super(engine, owner0, null);
		this.owner = owner;
	}
	
	@Override
	public final boolean condition(Agent agent) {
		Agent resourceUnit = agent;
		// && binds tighter than ||. The result is true when wrap-up is not required, or when the
		// unit is a Moving resource that owner.movingGoHome accepts and that has a home location.
		return !owner.isWrapUpRequired()
				|| (ProcessModelingHelpers.getResourceTypeOf(resourceUnit) == ResourcePool.RESOURCE_MOVING && owner
						.movingGoHome(ProcessModelingHelpers.getEntityOf(resourceUnit), resourceUnit))
				&& resourceUnit
						.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
						.getHomeLocation() != null;
	}

}
