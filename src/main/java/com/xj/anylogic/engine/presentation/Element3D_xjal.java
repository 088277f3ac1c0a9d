package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Handle of the renderer-side object that shows a model element in the 3D scene.
 */
@AnyLogicInternalAPI
public abstract class Element3D_xjal {

	protected Element3D_xjal() {
	}
}
