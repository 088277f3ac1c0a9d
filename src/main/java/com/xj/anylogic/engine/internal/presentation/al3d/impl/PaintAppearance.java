/*
 * Keeps an Aviatrix3D Appearance and its Material in step with a fill that is a plain Color, a
 * Texture, or any other paint, which is drawn black. updateAppearance derives ambient, diffuse,
 * specular and transparency values, builds up to three texture units and picks a shader. It then
 * calls refresh, which writes them to the scene graph either at once or, for live objects, through
 * the dataChanged callback that ends in updateNodeDataChanges. The needsUpdate flag marks that
 * texture units or shader must be rewritten, and only the appearance callback clears it.
 * setVisible and dropExtraTextures go through the same refresh path.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.LightParams;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Color;
import java.awt.Paint;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.Material;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SceneGraphObject;
import org.j3d.aviatrix3d.Shader;
import org.j3d.aviatrix3d.TextureUnit;

final class PaintAppearance implements NodeUpdateListener {
   private final Appearance appearance = new Appearance();
   private Material material;
   private float[] ambientColor;
   private float[] diffuseColor;
   private float[] specularColor;
   private float transparency;
   private TextureUnit[] textureUnits;
   private Shader shader;
   /**
    * Set when texture units or the shader changed since they were last written to the appearance;
    * the material is rewritten on every update regardless of this flag.
    */
   private boolean needsUpdate;
   private boolean visible = true;
   private static final float COLOR_SCALE = 0.7F;

   PaintAppearance() {
      this.appearance.setUserData(this);
   }

   final Appearance getAppearance() {
      return this.appearance;
   }

   final void applyFill(LightParams fill, TextureLoader textureLoader, ShaderManager shaderManager) {
      this.updateAppearance(fill.paint, fill.paint instanceof Texture, textureLoader, shaderManager);
   }

   final void updateAppearance(Paint paint, boolean texture, TextureLoader textureLoader, ShaderManager shaderManager) {
      boolean changed = false;
      // A new Material is made on first use and when a textured appearance switches to a
      // non-texture paint; changed then forces the appearance callback so setMaterial picks up the
      // new object.
      if (this.material == null || this.textureUnits != null && !texture) {
         this.material = new Material();
         changed = true;
         if (!texture) {
            this.textureUnits = null;
            this.needsUpdate = true;
         }
      }

      if (paint instanceof Color) {
         Color c = (Color)paint;
         // Example: Color(128,128,128) gives diffuse about 0.502 per channel, ambient 0.502 × 0.7
         // ≈ 0.351 and specular 0.502 / 0.7 ≈ 0.717 via clampColor; the arrays are reused between
         // calls, and an opaque color gives transparency 1.
         this.ambientColor = scaleColor(c.getRGBColorComponents(this.ambientColor));
         this.diffuseColor = c.getRGBColorComponents(this.diffuseColor);
         this.specularColor = clampColor(c.getRGBColorComponents(this.specularColor));
         this.transparency = (float)c.getAlpha() / 255.0F;
         // Texture units are only rewritten when a textured state is being cleared.
         this.needsUpdate |= this.textureUnits != null;
         this.textureUnits = null;
      } else if (texture) {
         Texture t = (Texture)paint;
         this.ambientColor = orBlack(t.getAmbientColor()).getRGBColorComponents(this.ambientColor);
         this.diffuseColor = orBlack(t.getDiffuseColor()).getRGBColorComponents(this.diffuseColor);
         this.specularColor = orBlack(t.getSpecularColor()).getRGBColorComponents(this.specularColor);
         // Transparency follows the diffuse color's alpha and is 0 when the texture has no diffuse
         // color.
         this.transparency = t.getDiffuseColor() != null ? (float)t.getDiffuseColor().getAlpha() / 255.0F : 0.0F;
         TextureSet entry = textureLoader.loadEntry(t);
         org.j3d.aviatrix3d.Texture mainTexture;
         // Without a base texture the appearance falls back to untextured, and textures A and B
         // are ignored.
         if ((mainTexture = entry.baseTexture) == null) {
            this.needsUpdate |= this.textureUnits != null;
            this.textureUnits = null;
         } else {
            org.j3d.aviatrix3d.Texture specTexture = entry.getTextureA();
            org.j3d.aviatrix3d.Texture bumpTexture = entry.getTextureB();
            // Unit count: base only gives 1, base plus A gives 2, all three give 3; B without A is
            // not used, since it only has a place in the third slot.
            int units = specTexture != null ? (bumpTexture != null ? 3 : 2) : 1;
            this.textureUnits = new TextureUnit[units];
            this.textureUnits[0] = new TextureUnit();
            this.textureUnits[0].setTexture(mainTexture);
            if (specTexture != null) {
               this.textureUnits[1] = new TextureUnit();
               this.textureUnits[1].setTexture(specTexture);
               if (bumpTexture != null) {
                  this.textureUnits[2] = new TextureUnit();
                  this.textureUnits[2].setTexture(bumpTexture);
               }
            }

            this.needsUpdate = true;
         }
      } else {
         this.ambientColor = Color.BLACK.getRGBColorComponents(this.ambientColor);
         this.diffuseColor = Color.BLACK.getRGBColorComponents(this.diffuseColor);
         this.specularColor = Color.BLACK.getRGBColorComponents(this.specularColor);
         this.transparency = 0.0F;
         this.needsUpdate |= this.textureUnits != null;
         this.textureUnits = null;
      }

      // The shader is used only when transparency is exactly 1 (alpha 255) and the manager enables
      // shaders; the choice below runs only when needsUpdate is set, matching the shader to no,
      // one, two or three texture units.
      boolean shaderEnabled = this.transparency == 1.0F && shaderManager.isEnabled();
      // a shader switching on or off also requires an appearance update
      this.needsUpdate |= this.shader != null ^ shaderEnabled;
      if (this.needsUpdate) {
         if (!shaderEnabled) {
            this.shader = null;
         } else if (this.textureUnits == null) {
            this.shader = shaderManager.getBasicShader();
         } else if (this.textureUnits.length == 1) {
            this.shader = shaderManager.getTextureShader();
         } else if (this.textureUnits.length == 2) {
            this.shader = shaderManager.getDualTextureShader();
         } else {
            this.shader = shaderManager.getTriTextureShader();
         }
      }

      // The material is refreshed every time because colors can change without any texture or
      // shader change.
      this.refresh(this.material);
      if (changed || this.needsUpdate) {
         this.refresh(this.appearance);
      }

   }

   private void applyColor(Color paint) {
      this.material = new Material();
      this.ambientColor = scaleColor(paint.getRGBColorComponents(this.ambientColor));
      this.diffuseColor = paint.getRGBColorComponents(this.diffuseColor);
      this.specularColor = clampColor(paint.getRGBColorComponents(this.specularColor));
      this.transparency = (float)paint.getAlpha() / 255.0F;
      this.needsUpdate = this.textureUnits != null;
      this.textureUnits = null;
      this.refresh(this.material);
      this.refresh(this.appearance);
   }

   final void dropExtraTextures() {
      // Runs only if a shader is set or more than one unit exists; afterwards at most the base
      // unit remains and no shader is used.
      if (this.shader != null || this.textureUnits != null && this.textureUnits.length > 1) {
         this.shader = null;
         if (this.textureUnits != null && this.textureUnits.length > 0) {
            this.textureUnits = new TextureUnit[]{this.textureUnits[0]};
         }

         this.needsUpdate = true;
         this.refresh(this.appearance);
      }
   }

   /**
    * Scales in place by the ambient factor 0.7; for example, 1.0 becomes 0.7.
    */
   private static float[] scaleColor(float[] rgb) {
      rgb[0] *= 0.7F;
      rgb[1] *= 0.7F;
      rgb[2] *= 0.7F;
      return rgb;
   }

   // raises tiny non-zero components to a minimum and undoes the ambient scaling, capped at 1
   private static float[] clampColor(float[] rgb) {
      float minVal = 0.013071896F;
      // Pure black gets every channel set to the minimum instead. Example, red (1,0,0): the zero
      // channels stay 0 because only positive values are raised, and 1 / 0.7 is capped at 1,
      // giving (1,0,0).
      if (rgb[0] != 0.0F || rgb[1] != 0.0F || rgb[2] != 0.0F) {
         if (rgb[0] > 0.0F && rgb[0] < minVal) {
            rgb[0] = minVal;
         }

         if (rgb[1] > 0.0F && rgb[1] < minVal) {
            rgb[1] = minVal;
         }

         if (rgb[2] > 0.0F && rgb[2] < minVal) {
            rgb[2] = minVal;
         }

         rgb[0] = Math.min(rgb[0] / 0.7F, 1.0F);
         rgb[1] = Math.min(rgb[1] / 0.7F, 1.0F);
         rgb[2] = Math.min(rgb[2] / 0.7F, 1.0F);
         return rgb;
      } else {
         rgb[2] = minVal;
         rgb[1] = minVal;
         rgb[0] = minVal;
         return rgb;
      }
   }

   final void setVisible(boolean visible) {
      // Only a real change triggers a refresh.
      if (visible != this.visible) {
         this.visible = visible;
         this.refresh(this.appearance);
      }

   }

   private static Color orBlack(Color c) {
      return c != null ? c : Color.BLACK;
   }

   private void refresh(SceneGraphObject target) {
      // Live scene objects are changed through dataChanged, which calls back updateNodeDataChanges
      // with target as the source; objects that are not live are updated directly by the same
      // method.
      if (target.isLive()) {
         target.dataChanged(this);
      } else {
         this.updateNodeDataChanges(target);
      }

   }

   public final void updateNodeBoundsChanges(Object src) {
   }

   public final void updateNodeDataChanges(Object src) {
      // For the appearance, visibility and material are set each time, while texture units and
      // shader are set only while needsUpdate holds, which is then cleared; for the material, the
      // four stored values are copied.
      if (src == this.appearance) {
         this.appearance.setVisible(this.visible);
         this.appearance.setMaterial(this.material);
         if (this.needsUpdate) {
            this.needsUpdate = false;
            this.appearance.setTextureUnits(this.textureUnits, this.textureUnits == null ? 0 : this.textureUnits.length);
            this.appearance.setShader(this.shader);
         }
      } else if (src == this.material) {
         this.material.setDiffuseColor(this.diffuseColor);
         this.material.setSpecularColor(this.specularColor);
         this.material.setAmbientColor(this.ambientColor);
         this.material.setTransparency(this.transparency);
      }

   }
}
