package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

/**
 * An agent extension that provides a default animation.
 *
 */
@AnyLogicInternalAPI
public interface ExtDefaultAnimationProvider extends AgentExtension {

    /**
     * Returns the default animation for this agent. Applicable only
     * during the expand phase or the execution phase.
     * <b>For AnyLogic internal use only.</b>
     */
    @AnyLogicInternalAPI
    ShapeTopLevelPresentationGroup getDefaultAnimation();

    /**
     * Called during agent expand.
     * <b>For AnyLogic internal use only.</b>
     */
    @AnyLogicInternalAPI
    ShapeTopLevelPresentationGroup createDefaultAnimation();

    /**
     * Handles a click either on the animation of the agent or on the corresponding tag in the
     * 'tree view with animation' panel.
     * Applicable only during the execution phase.
     * Returns whether the click was handled and thus the built-in handler should not be called.
     * <b>For AnyLogic internal use only.</b>
     */
    @AnyLogicInternalAPI
    boolean onClick();

}
