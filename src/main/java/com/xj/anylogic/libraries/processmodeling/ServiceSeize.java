/*
 * Adapts a Seize block so every answer it needs while seizing comes from a Service: the pools or
 * pool sets, the quantity, where units travel, task priority and preemption, the timeout, and
 * where terminated or canceled units go. Its event hooks are handled the same way. Each override
 * forwards the Service, this block and its own arguments to a static Service method and returns
 * that result, so the superclass decides when each is called and the Service decides the answer.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;

// Seize block whose callbacks are delegated to the owning Service.
final class ServiceSeize extends Seize {
   @AnyLogicInternalCodegenAPI
   private static final long serialVersionUID = 729760624620006702L;
   /**
    * This receives all callbacks and is set only by the constructor, while owner1 is what the
    * Seize superclass gets.
    */
   private Service owner;

   ServiceSeize(Service owner, Engine engine, Agent owner1, AgentList agentList) {
      super(engine, owner1, null);
      this.owner = owner;
   }

   @Override
   public final ResourcePool[][] resourceSets(Agent entity) {
      // The owner's array of pool sets is returned as received; this class neither copies nor
      // checks it.
      return Service.access$000(this.owner, this, entity);
   }

   @Override
   public final ResourcePool resourcePool(Agent entity) {
      return Service.access$100(this.owner, this, entity);
   }

   @Override
   public final int resourceQuantity(Agent entity) {
      return Service.access$200(this.owner, this, entity);
   }

   @Override
   public final boolean sendResources(Agent entity, Agent unit) {
      // entity and unit are both Agent, so swapping them would still compile; keep entity first,
      // as the owner receives it.
      return Service.access$300(this.owner, this, entity, unit);
   }

   @Override
   public final Node destinationNode(Agent entity, Agent unit) {
      return Service.access$400(this.owner, this, entity, unit);
   }

   @Override
   public final Attractor destinationAttractor(Agent entity, Agent unit) {
      return Service.access$500(this.owner, this, entity, unit);
   }

   @Override
   public final double priority(Agent entity) {
      return Service.access$600(this.owner, this, entity);
   }

   @Override
   public final boolean taskMayPreemptOtherTasks(Agent entity) {
      return Service.access$700(this.owner, this, entity);
   }

   @Override
   public final TaskPreemptionPolicy taskPreemptionPolicy(Agent entity) {
      return Service.access$800(this.owner, this, entity);
   }

   @Override
   public final Enter terminatedTasksEnter(Agent entity, Agent unit) {
      return Service.access$900(this.owner, this, entity, unit);
   }

   @Override
   public final boolean resourceChoiceCondition(Agent entity, Agent unit, ResourcePool pool) {
      // The candidate pool is forwarded after the agent and the unit, and the boolean result comes
      // back unchanged.
      return Service.access$1000(this.owner, this, entity, unit, pool);
   }

   @Override
   public final double timeout(Agent entity) {
      // The timeout is read from the owner for each agent; this block does not clamp or validate
      // it.
      return Service.access$1100(this.owner, this, entity);
   }

   @Override
   public final Release canceledUnitsRelease(Agent entity, Agent unit) {
      return Service.access$1200(this.owner, this, entity, unit);
   }

   @Override
   public final void onEnter(Agent entity) {
      // This onEnter takes only the agent, unlike ServiceDelay's onEnter, which also forwards
      // the delay.
      Service.access$1300(this.owner, this, entity);
   }

   @Override
   public final void onExitTimeout(Agent entity) {
      // The exits for timeout and for preemption are separate callbacks, and each is forwarded to
      // its own Service method.
      Service.access$1400(this.owner, this, entity);
   }

   @Override
   public final void onExitPreempted(Agent entity) {
      Service.access$1500(this.owner, this, entity);
   }

   @Override
   public final void onSeizeUnit(Agent entity, Agent unit) {
      // Every unit-level event from here down carries both the agent and the unit, in that order.
      Service.access$1600(this.owner, this, entity, unit);
   }

   @Override
   public final void onTaskTerminated(Agent entity, Agent unit) {
      Service.access$1700(this.owner, this, entity, unit);
   }

   @Override
   public final void onTaskSuspended(Agent entity, Agent unit) {
      Service.access$1800(this.owner, this, entity, unit);
   }

   @Override
   public final void onTaskResumed(Agent entity, Agent unit) {
      Service.access$1900(this.owner, this, entity, unit);
   }
}
