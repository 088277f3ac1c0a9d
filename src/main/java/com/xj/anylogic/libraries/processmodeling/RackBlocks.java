package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

/**
 * What {@link RackStore} and {@link RackPick} share: their parts start from the same defaults,
 * their inner Seize, Delay and Release blocks answer with the same fixed settings, and both show
 * how many agents they hold with three rectangles.
 */
final class RackBlocks {

  private RackBlocks() {
  }

  /**
   * Sets the parts to their default values; the select outputs follow their conditions, not the
   * default probability.
   */
  static void setDefaults(DEBlock[] parts) {
    for (DEBlock block : parts) {
      block.setParametersToDefaultValues();
      if (block instanceof SelectOutput) {
        ((SelectOutput) block).conditionIsProbabilistic = false;
      }
    }
  }

  /**
   * Shows the shape, filled navy, while the block holds at least minimum agents.
   */
  static void updateShape(ShapeRectangle shape, int size, int minimum) {
    boolean visible = size >= minimum;
    shape.setVisible(visible);
    if (visible) {
      shape.setFillColor(UtilitiesColor.navy);
    }
  }

  // The fixed answers of the inner Seize, Delay and Release blocks.

  static double seizePriority(Agent agent) {
    return 0;
  }

  static boolean seizeTaskMayPreemptOtherTasks(Agent agent) {
    return true;
  }

  static TaskPreemptionPolicy seizeTaskPreemptionPolicy(Agent agent) {
    return TaskPreemptionPolicy.PP_NO_PREEMPTION;
  }

  static Enter seizeTerminatedTasksEnter(Agent agent, Agent unit) {
    return null;
  }

  static boolean seizeResourceChoiceCondition(Agent agent, Agent unit, ResourcePool pool) {
    return true;
  }

  static Release seizeCanceledUnitsRelease(Agent agent, Agent unit) {
    return null;
  }

  static void seizeOnExit(Agent agent) {
  }

  static void seizeOnTaskTerminated(Agent agent, Agent unit) {
  }

  static void seizeOnTaskSuspended(Agent agent, Agent unit) {
  }

  static void seizeOnTaskResumed(Agent agent, Agent unit) {
  }

  static void delayOnEnter(Agent agent, double time) {
  }

  static void delayOnExit(Agent agent) {
  }

  static WrapUpPolicy releaseWrapUpTaskPolicyType(Agent agent, Agent unit) {
    return Release.WRAP_UP_ALWAYS;
  }

  static double releaseWrapUpTaskPriority(Agent agent, Agent unit) {
    return 0;
  }

  static ResourcePreemptionPolicy releaseWrapUpTaskPreemptionPolicy(Agent agent, Agent unit) {
    return ResourcePreemptionPolicy.PP_NO_PREEMPTION;
  }
}
