/*
 * A ShaderManager that never builds a shader: all five shader getters return null, refreshShaders
 * does nothing and isEnabled reports false, while the base constructor still keeps the renderer
 * context.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.Shader;

final class NullShaderManager extends ShaderManager
{
    NullShaderManager(SceneRenderer context)
    {
        super(context);
    }

    @Override
    final Shader getMaskedShader()
    {
        return null;
    }

    @Override
    final Shader getBasicShader()
    {
        return null;
    }

    @Override
    final Shader getTextureShader()
    {
        return null;
    }

    @Override
    final Shader getDualTextureShader() {
        return null;
    }

    @Override
    final Shader getTriTextureShader() {
        return null;
    }

    /**
     * Nothing to rebuild, since no shader is ever created here.
     */
    @Override
    final void refreshShaders()
    {

    }

    @Override
    public final boolean isEnabled()
    {
        return false;
    }
}
