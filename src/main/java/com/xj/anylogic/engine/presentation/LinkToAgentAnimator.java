/*
 * Interface with two drawLink overloads: one takes a single LinkToAgent, the other a
 * LinkToAgentCollection. Each is given the source agent plus the front and includeBackward flags.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.LinkToAgent;
import com.xj.anylogic.engine.LinkToAgentCollection;

@AnyLogicInternalCodegenAPI
public interface LinkToAgentAnimator {

	@AnyLogicInternalCodegenAPI
	void drawLink(Agent from, LinkToAgent<? extends Agent,? extends Agent> link, boolean front, boolean includeBackward);
	
	
	@AnyLogicInternalCodegenAPI
	void drawLink(Agent from, LinkToAgentCollection<? extends Agent,? extends Agent> link, boolean front, boolean includeBackward);
}
