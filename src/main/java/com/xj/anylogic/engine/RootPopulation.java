/*
 * The root agent's default population, an agent set owned by the root. Its environment can never
 * be changed, because setEnvironment always throws the owner's error.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

final class RootPopulation extends AgentLinkedHashSet<Agent> {
   private static final long serialVersionUID = 7239299256946877951L;

   RootPopulation(Agent owner) {
      super(owner);
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public final void setEnvironment(Agent newEnvironment) {
      throw getOwner().error(Messages.ROOT_POPULATION_ENVIRONMENT_CHANGE);
   }
}
