/*
 * Groups a base texture, two replaceable textures A and B, and the U and V scale factors. Only A
 * and B can change after construction.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.Texture;

final class TextureSet {
    final Texture baseTexture;
    private Texture textureA;
    private Texture textureB;

    final float scaleU;
    final float scaleV;

    TextureSet(final Texture baseTexture, final Texture textureA, final Texture textureB,
               final float scaleU, final float scaleV) {
        super();

        this.baseTexture = baseTexture;
        this.textureA = textureA;
        this.textureB = textureB;
        this.scaleU = scaleU;
        this.scaleV = scaleV;
    }

    final Texture getTextureA() {
        return textureA;
    }

    final Texture getTextureB() {
        return textureB;
    }

    /**
     * Drops A and B but keeps the base texture and the scales.
     */
    final void clearTextures() {
        textureA = null;
        textureB = null;
    }
}
