/*
 * Runs one control's action on the model side while holding the experiment's write mutex and then
 * its read mutex, then hands the outcome to an UpdateResultHandler on the Swing event thread. In a
 * simulation experiment, a control owned by an agent acts only if walking the agent's owners ends
 * at the engine root. A caught throwable is printed and turned into a message chain for the
 * handler.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import javax.swing.SwingUtilities;

final class ControlUpdateTask implements Runnable {
   final ShapeControlManager manager;
   private final Experiment experiment;
   private final ShapeControl control;

   ControlUpdateTask(ShapeControlManager manager, Experiment experiment, ShapeControl control) {
      this.manager = manager;
      this.experiment = experiment;
      this.control = control;
   }

   @Override
   public final void run() {
      Throwable e = null;

      try {
         // Both experiment mutexes are held, write first and then read, for the whole check and
         // action.
         synchronized(this.experiment.getMutexWrite_xjal()) {
            synchronized(this.experiment.getMutexRead_xjal()) {
               Agent presentable;
               if (this.experiment instanceof ExperimentSimulation && this.control.getPresentable() instanceof Agent) {
                  presentable = (Agent)this.control.getPresentable();

                  // skip controls whose agent no longer belongs to the engine's current root
                  for(; presentable.getOwner() != null; presentable = presentable.getOwner()) {
                     ;
                  }

                  // Returning here also skips the invokeLater below, so no refresh or error dialog
                  // follows for an agent outside the current root.
                  if (presentable != this.experiment.getEngine().getRoot()) {
                     return;
                  }
               }

               this.control.randomPointInsideDefault();
            }
         }
      } catch (Throwable t) {
         // Any throwable the helper does not rethrow is kept, printed and reported through the
         // handler.
         EngineHelpers.rethrowIfThreadDeath(t);
         e = t;
         t.printStackTrace();
      }

      String message = e != null ? EngineHelpers.buildMessageChain(e) : null;
      // A null message means success, so the handler only refreshes the host.
      SwingUtilities.invokeLater(new UpdateResultHandler(this, message));
   }
}
