/*
 * Adapts a Delay block so a Service answers its delay time and its entry and exit hooks. Each
 * override passes the Service, this block and its own arguments to a static Service method and
 * returns that result, with no state kept besides the owner.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// Delay block whose callbacks are delegated to the owning Service.
final class ServiceDelay extends Delay {
   @AnyLogicInternalCodegenAPI
   private static final long serialVersionUID = 729760624620010794L;
   /**
    * Read by every override and assigned only in the constructor; it is a separate value from
    * owner1, which goes to the Delay superclass.
    */
   private Service owner;

   ServiceDelay(Service owner, Engine engine, Agent owner1, AgentList agentList) {
      super(engine, owner1, null);
      this.owner = owner;
   }

   @Override
   public final double delayTime(Agent entity) {
      return Service.access$2000(this.owner, this, entity);
   }

   @Override
   public final void onEnter(Agent entity, double delay) {
      // delay is forwarded exactly as received.
      Service.access$2100(this.owner, this, entity, delay);
   }

   @Override
   public final void onAtExit(Agent entity) {
      Service.access$2200(this.owner, this, entity);
   }
}
