/*
 * Runs on the Swing event thread after a ControlUpdateTask, showing an error dialog when a message
 * was passed and then always refreshing the host.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.Messages;

final class UpdateResultHandler implements Runnable {
   private ControlUpdateTask owner;
   private final String errorMessage;

   UpdateResultHandler(ControlUpdateTask owner, String errorMessage) {
      this.owner = owner;
      this.errorMessage = errorMessage;
   }

   @Override
   public final void run() {
      if (this.errorMessage != null) {
         this.owner.manager.panel.getHost().showErrorDialog(this.errorMessage, Messages.CONTROL_ACTION_ERROR_TITLE);
      }

      this.owner.manager.panel.getHost().refresh();
   }
}
