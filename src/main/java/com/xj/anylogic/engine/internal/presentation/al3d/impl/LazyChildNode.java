package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.LightParams;

abstract class LazyChildNode extends TransformNode {

    PaintAppearance child;

    /**
     * Only for parameters of the material type: creates the child on first use when the parameters are enabled,
     * then passes the parameters on to it
     */
    void updateChild(LightParams light, TextureLoader cache, ShaderManager shaderCache) {

        if (light.type != LightParams.LightType.MATERIAL) {
            return;
        }

        // The child is created only for enabled parameters. Once it exists, it receives every
        // later material update, disabled ones included.
        if (child == null && light.hasLight()) {

            child = new PaintAppearance();
            // A new child takes the current display state before onChildCreated runs.
            child.setVisible(enabled);
            onChildCreated();
        }
        if (child != null) {
            child.applyFill(light, cache, shaderCache);
        }
    }

    abstract void onChildCreated();

    @Override
    void refreshTransform() {

        if (child != null) {
            child.setVisible(enabled);
        }
    }
}
