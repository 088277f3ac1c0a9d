package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Model element that is shown in the 3D scene: it pushes its state to the 3D world of the panel.
 */
@AnyLogicInternalAPI
public interface ElementOf3DScene {

	/**
	 * Sends the changed state of the element to the 3D world of the panel.
	 */
	@AnyLogicInternalAPI
	void update3D(Panel panel, boolean flag);

	/**
	 * Refreshes the state that is not set through the public API.
	 */
	@AnyLogicInternalAPI
	void refreshNonPublic3D();
}
