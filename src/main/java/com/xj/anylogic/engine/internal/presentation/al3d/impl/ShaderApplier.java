/*
 * Update callback that sets a prepared shader on its owner's appearance; GroundShadow passes it to
 * dataChanged when that appearance is live.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.GLSLangShader;
import org.j3d.aviatrix3d.NodeUpdateListener;

final class ShaderApplier implements NodeUpdateListener {

    private final GLSLangShader shader;
    private GroundShadow owner;

    ShaderApplier(GroundShadow owner, GLSLangShader shader) {
        this.owner = owner;
        this.shader = shader;
    }

    public final void updateNodeBoundsChanges(Object o) {
    }

    public final void updateNodeDataChanges(Object o) {
        owner.appearance.setShader(shader);
    }
}
