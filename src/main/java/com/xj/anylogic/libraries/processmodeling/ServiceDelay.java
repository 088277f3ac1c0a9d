package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// Delay block whose callbacks are delegated to the owning Service.
final class ServiceDelay extends Delay {
   /**
    * Changing this fixed UID stops previously serialized delay blocks from loading.
    */
   @AnyLogicInternalCodegenAPI
   private static final long serialVersionUID = 729760624620010794L;
   /**
    * Set after super() returns, so overrides called before then would see null.
    */
   private Service owner;

   ServiceDelay(Service owner, Engine engine, Agent owner1, AgentList agentList) {
      super(engine, owner1, null);
      this.owner = owner;
   }

   @Override
   public final double delayTime(Agent p) {
      return Service.access$2000(this.owner, this, p);
   }

   @Override
   public final void onEnter(Agent p, double timeLeftPrevious) {
      // timeLeftPrevious is forwarded exactly as received.
      Service.access$2100(this.owner, this, p, timeLeftPrevious);
   }

   @Override
   public final void onAtExit(Agent p) {
      Service.access$2200(this.owner, this, p);
   }
}
