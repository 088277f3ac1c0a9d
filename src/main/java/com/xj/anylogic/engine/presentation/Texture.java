/*
 * Immutable material data that serves both as a 2D Paint and as 3D surface data: colors, image
 * URLs and a 3D scale. As a Paint it delegates to a lazily built paint, which is a tiled image
 * from the 2D URL or else the first non-null color. On deserialization, a named instance is
 * swapped for the one registered in UtilitiesColor.texturesByName. equals and hashCode use the
 * colors, the 2D, 3D and normals URLs and the scale, but not the name or the height map.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;

public class Texture implements Paint, Serializable {

    private static final long serialVersionUID = -590137493246379374L;

    private final String name;
    private final Color ambientColor, diffuseColor, specularColor;
    private final URL   texture2D, texture3D, texture3DNormals, texture3DHeightMap;
    private final double  texture3DScale;

    /**
     * Transient, so it is rebuilt on first use after deserialization; only getPaint_xjal writes
     * it.
     */
    private transient Paint cachedPaint;

    Texture(String name, Color ambientColor, Color diffuseColor, Color specularColor,
            URL texture2D, URL texture3D, URL texture3DNormals, URL texture3DHeightMap, double texture3DScale) {
        this.name				= name;
        this.ambientColor		= ambientColor;
        this.diffuseColor		= diffuseColor;
        this.specularColor		= specularColor;
        // With no explicit 2D image, the 3D image is used for 2D drawing too, so getTexture2D can
        // return the same URL as getTexture3D.
        this.texture2D			= (texture2D != null) ? texture2D : texture3D;
        this.texture3D			= texture3D;
        this.texture3DNormals	= texture3DNormals;
        this.texture3DHeightMap	= texture3DHeightMap;
        // The scale applies only with a 3D image. For example, a null texture3D with scale 2.0
        // stores NaN.
        this.texture3DScale		= ((texture3D != null) ? texture3DScale : Double.NaN);
    }

    final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return (name != null) ? name : super.toString();
    }

    public Color getAmbientColor() {
        return ambientColor;
    }

    public Color getDiffuseColor() {
        return diffuseColor;
    }

    public Color getSpecularColor() {
        return specularColor;
    }

    public URL getTexture2D() {
        return texture2D;
    }

    public URL getTexture3D() {
        return texture3D;
    }

    public URL getTexture3DNormals_xjal() {
        return texture3DNormals;
    }

    public URL getTexture3DHeightMap_xjal() {
        return texture3DHeightMap;
    }

    public double getTexture3DScale() {
        return texture3DScale;
    }

    /**
     * Builds the paint once and caches it. On a load failure nothing is cached, so the next call
     * tries again.
     */
    public Paint getPaint_xjal() {
        if (cachedPaint == null) {
        	if (texture2D != null) {
        		try {
        			// ImageIO.read returns null when no installed reader handles the data; that
        			// case becomes an IOException.
        			BufferedImage image		= ImageIO.read(texture2D);
        			if (image == null)
        				throw new IOException("No image reader for " + texture2D);
        			int width				= image.getWidth(), height = image.getHeight();
        			boolean hasAlpha		= image.getTransparency() != BufferedImage.OPAQUE;
        			int[] rgbs				= new int[width * height];
        			// Pixels are copied as packed ARGB ints into a same-sized image from
        			// EngineHelpers.createImage, which keeps alpha whenever the source is not
        			// fully opaque.
        			image.getRGB(0, 0, width, height, rgbs, 0, width);
        			image					= EngineHelpers.createImage(width, height, hasAlpha);
        			image.setRGB(0, 0, width, height, rgbs, 0, width);
        			// The anchor matches the image size at the origin, so the image tiles at one
        			// pixel per user unit. For example, a 64x32 image repeats every 64 units
        			// across and 32 down.
        			cachedPaint				= new TexturePaint(image, new Rectangle2D.Float(0, 0, width, height));
        		} catch (IOException e) {
        			throw new RuntimeException(String.format(Messages.TEXTURE_LOAD_ERROR, texture2D), e);
        		}
        	} else {
        		// Without an image, the first non-null of diffuse, ambient and specular is used,
        		// falling back to UtilitiesColor.transparent.
        		cachedPaint			= (diffuseColor != null) ? diffuseColor : ((ambientColor != null) ? ambientColor : ((specularColor != null) ? specularColor : UtilitiesColor.transparent));
        	}
		}
        return cachedPaint;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Both Paint methods go through getPaint_xjal, so either one can trigger image loading and
        // its RuntimeException.
        return getPaint_xjal().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return getPaint_xjal().getTransparency();
    }

    protected Object readResolve() throws ObjectStreamException {
        Texture texture;
        // A name found in the registry yields the shared registered instance; unnamed or
        // unregistered textures stay as read.
        return (name != null && (texture = UtilitiesColor.texturesByName.get(name)) != null) ? texture : this;
    }

    @Override
    public int hashCode() {
        final int prime 	= 31;
        int result			= 1;
        result 				= prime * result + ((ambientColor		== null) ? 0 : ambientColor.hashCode());
        result 				= prime * result + ((diffuseColor		== null) ? 0 : diffuseColor.hashCode());
        result 				= prime * result + ((specularColor		== null) ? 0 : specularColor.hashCode());

        result 				= prime * result + ((texture2D			== null) ? 0 : texture2D.hashCode());
        result 				= prime * result + ((texture3D			== null) ? 0 : texture3D.hashCode());
        result 				= prime * result + ((texture3DNormals	== null) ? 0 : texture3DNormals.hashCode());
        // The scale's bits are folded into an int by XOR of the high and low halves, as
        // Double.hashCode does.
        long tmp 			= Double.doubleToLongBits(texture3DScale);
        result 				= prime * result + (int)(tmp ^ (tmp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)					return true;
        if (obj == null)					return false;
        // An exact class match is required, so a subclass instance never equals a plain Texture.
        if (getClass() != obj.getClass())	return false;
        final Texture other					= (Texture)obj;

        if (ambientColor == null) {
            if (other.ambientColor != null)	return false;
        } else if (!ambientColor.equals(other.ambientColor))
            return false;

        if (diffuseColor == null) {
            if (other.diffuseColor != null)	return false;
        } else if (!diffuseColor.equals(other.diffuseColor))
            return false;

        if (specularColor == null) {
            if (other.specularColor != null)	return false;
        } else if (!specularColor.equals(other.specularColor))
            return false;

        if (texture2D == null) {
            if (other.texture2D != null)		return false;
        } else if (!texture2D.equals(other.texture2D))
            return false;

        if (texture3D == null) {
            if (other.texture3D != null)		return false;
        } else if (!texture3D.equals(other.texture3D))
            return false;

        if (texture3DNormals == null) {
            if (other.texture3DNormals != null)	return false;
        } else if (!texture3DNormals.equals(other.texture3DNormals))
            return false;

        // Comparing canonical bits makes two NaN scales equal, as for two textures without a 3D
        // image, where == would say unequal.
        if (Double.doubleToLongBits(texture3DScale) != Double.doubleToLongBits(other.texture3DScale))
            return false;
        return true;
    }
}
