/*
 * Gives lighting elements a lazily built light-source appearance for directional light parameters,
 * and leaves other light types to the base class.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.LightParams;

abstract class LightingElement extends LazyChildNode {

	PaintAppearance lightSource;

	@Override void updateChild(LightParams params, TextureLoader textureLoader, ShaderManager shaderManager) {
		if (params.type == LightParams.LightType.DIRECTIONAL) {
			// Created once, on the first directional update that has a light; initLight runs only
			// then, and later updates just reapply the fill.
			if (lightSource == null && params.hasLight()) {
				lightSource = new PaintAppearance();
				lightSource.setVisible(enabled);
				initLight();
			}
			if (lightSource != null) {
				lightSource.applyFill(params, textureLoader, shaderManager);
			}
		} else {
			super.updateChild(params, textureLoader, shaderManager);
		}
	}

	abstract void initLight();

	@Override void refreshTransform() {
		super.refreshTransform();
		// Keeps the light source's visibility matched to enabled.
		if (lightSource != null) {
			lightSource.setVisible(enabled);
		}
	}
}
