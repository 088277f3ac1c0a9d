/*
 * Lets a Service decide the Release block's choices about sending units home and about wrap-up
 * tasks, and handle its exit hook. Each override passes the Service, this block and the agent,
 * plus the released unit where there is one, to a static Service method and returns its result
 * unchanged, so the superclass still decides when each one is asked.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// Release block whose callbacks are delegated to the owning Service.
final class ServiceResourceRelease extends Release {
   @AnyLogicInternalCodegenAPI
   private static final long serialVersionUID = 729760624620010811L;
   /**
    * This is the target of every callback; it is assigned once in the constructor and never
    * replaced.
    */
   private Service owner;

   ServiceResourceRelease(Service owner, Engine engine, Agent owner1, AgentList agentList) {
      super(engine, owner1, null);
      this.owner = owner;
   }

   @Override
   public final boolean movingGoHome(Agent entity, Agent unit) {
      return Service.access$2300(this.owner, this, entity, unit);
   }

   /**
    * The policy, priority, preemption policy and usage state of a unit's wrap-up task are each
    * asked for separately, per agent and unit pair, always in entity-then-unit order.
    */
   @Override
   public final WrapUpPolicy wrapUpTaskPolicyType(Agent entity, Agent unit) {
      return Service.access$2400(this.owner, this, entity, unit);
   }

   @Override
   public final double wrapUpTaskPriority(Agent entity, Agent unit) {
      return Service.access$2500(this.owner, this, entity, unit);
   }

   @Override
   public final ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(Agent entity, Agent unit) {
      return Service.access$2600(this.owner, this, entity, unit);
   }

   @Override
   public final ResourceUsageState wrapUpUsageState(Agent entity, Agent unit) {
      return Service.access$2700(this.owner, this, entity, unit);
   }

   @Override
   public final void onExit(Agent entity) {
      Service.access$2800(this.owner, this, entity);
   }
}
