/*
 * Loads images into Aviatrix3D textures: streams are decoded with ImageIO, opaque images of
 * alpha-carrying types are redrawn into opaque types, sizes are rescaled to powers of two, and the
 * result is wrapped as a texture component with a format chosen from the image type. Two caches
 * avoid repeated loads: getComponent caches components by path or key string, and loadEntry caches
 * per Texture object a TextureSet of diffuse, normal and height-map textures with their UV scales.
 * Failed loads are cached too, as an empty component or the shared defaultEntry, so they are not
 * retried while cached. disposeAll releases the textures of every cached set.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.j3d.aviatrix3d.ImageTextureComponent2D;
import org.j3d.aviatrix3d.Texture2D;
import org.j3d.aviatrix3d.TextureComponent2D;
import org.j3d.aviatrix3d.TextureSource;
import org.j3d.renderer.aviatrix3d.texture.TextureCreateUtils;

final class TextureLoader {
	/**
	 * Consulted only to decide whether normal and height maps are loaded.
	 */
	private final SceneRenderer owner;
	private final TextureCreateUtils textureUtils = new TextureCreateUtils();
	/**
	 * Holds emptyComponent for keys whose load failed, so the failure stays cached.
	 */
	private final WeakValueMap<String, TextureComponent2D> componentCache = new WeakValueMap<>();
	/**
	 * Sentinel stored in componentCache; getComponent turns it into null.
	 */
	private final TextureComponent2D emptyComponent = new ImageTextureComponent2D();
	
	/**
	 * WeakHashMap holds its keys weakly, so an entry goes once its Texture is no longer reachable.
	 */
	private final WeakHashMap<Texture, TextureSet> entryCache = new WeakHashMap<>();
	/**
	 * Shared by every loader: no textures and unit scales, returned for absent textures and failed
	 * loads.
	 */
	private static TextureSet defaultEntry = new TextureSet(null, null, null, 1f, 1f);

	public TextureLoader(SceneRenderer owner) {
		this.owner = owner;
	}

	/**
	 * Returns null for a null stream or when ImageIO finds no reader for the data; the stream is
	 * closed in every other case, including exceptions.
	 */
	private BufferedImage readImage(InputStream s) throws IOException {
		if (s == null) return null;
		BufferedInputStream bis = new BufferedInputStream(s);
		try {
			BufferedImage origImage = ImageIO.read(bis);
			if (origImage == null) return null;
			int origWidth = origImage.getWidth(null);			
			int origHeight = origImage.getHeight(null);
								
			BufferedImage image = origImage;
			int targetType = getTargetType(image);
	
			// getRGB/setRGB drops the alpha channel, so conversion is done only when every pixel
			// is fully opaque.
			if (targetType != image.getType() && !hasTransparency(image, origWidth, origHeight)) {
				BufferedImage newImage = new BufferedImage(origWidth, origHeight, targetType);
				int pixels[] = origImage.getRGB(0, 0, origWidth, origHeight, null, 0, origWidth);
				newImage.setRGB(0, 0, origWidth, origHeight, pixels, 0, origWidth);
				origImage = newImage;
			}
				
			int newWidth = textureUtils.nearestPowerTwo(origWidth, true);
			int newHeight = textureUtils.nearestPowerTwo(origHeight, true);
			if (newWidth != origWidth || newHeight != origHeight) {
				// Skipped when both sizes already equal what nearestPowerTwo returns.
				origImage = (BufferedImage) textureUtils.scaleTexture(origImage, newWidth, newHeight);
			}
			return origImage;
		} finally {
			bis.close();
		}
	}

	/**
	 * Returns defaultEntry when the texture or its 3D image URL is null; otherwise the first call
	 * loads and caches a set, and later calls return the cached one.
	 */
	final TextureSet loadEntry(Texture t) {
		if (t != null && t.getTexture3D() != null) {
			TextureSet entry = entryCache.get(t);
			if (entry == null) {
				entry = defaultEntry;
				try {
					BufferedImage imageDiffuse = readImage(t.getTexture3D().openStream());
					if (imageDiffuse == null) throw new IOException(String.valueOf(t.getTexture3D()));
					TextureComponent2D cmp = toComponent(imageDiffuse);
					// UV scale is one over scale times pixel size; scale 2 with width 256 gives
					// 1/512.
					float scaleU = (float)(1 / t.getTexture3DScale() / imageDiffuse.getWidth());
					float scaleV = (float)(1 / t.getTexture3DScale() / imageDiffuse.getHeight());
					TextureComponent2D cmpNormals = null, cmpHeightMap = null;
					// Normal and height maps are read only with shaders enabled, and the height
					// map only when a normal map URL exists.
					if (owner.useShaders()) {
						URL urlNormals = t.getTexture3DNormals_xjal();
						if (urlNormals != null) {
							BufferedImage imageNormals = readImage(urlNormals.openStream());
							cmpNormals = toComponent(imageNormals);
							
							URL urlHeightMap = t.getTexture3DHeightMap_xjal();
							if (urlHeightMap != null) {
								BufferedImage imageHeightMap = readImage(urlHeightMap.openStream());
								cmpHeightMap = toComponent(imageHeightMap);
							}
						}
					}
					// A null component yields a null texture, so missing maps stay null in the
					// set.
					entry = new TextureSet(toTexture2D(cmp), toTexture2D(cmpNormals), toTexture2D(cmpHeightMap), scaleU, scaleV);
				} catch (IOException ioex) {
					// The error is logged and defaultEntry is cached in place of a set.
					System.err.println(String.format(Messages.TEXTURE_LOAD_ERROR, ioex));
				}
				entryCache.put(t, entry);
			}
			return entry;
		}
		return defaultEntry;
	}
	
	/**
	 * Wraps a component in a Texture2D repeating in both directions; since cmp is non-null inside
	 * the branch, the format always comes from glFormatOf and one source is set.
	 */
	private static org.j3d.aviatrix3d.Texture toTexture2D(TextureComponent2D cmp) {
		if (cmp != null) {
			TextureSource[] textures = new TextureSource[1];
			textures[0] = cmp;
			Texture2D tex = new Texture2D();
			tex.setBoundaryModeS(10497); // GL_REPEAT
			tex.setBoundaryModeT(10497); // GL_REPEAT
		    int glFormat = textures[0] != null ? GeometryUtil.glFormatOf(textures[0]) : 6407; // GL_RGB
			tex.setSources(0, glFormat, textures, textures[0] != null ? 1 : 0);
			return tex;
		}
		return null;
	}
	
	/**
	 * Format codes feed GeometryUtil.glFormatOf: 2 gives RGBA, 6 gives intensity, 1 falls to its
	 * RGB default; for example TYPE_BYTE_GRAY becomes 6.
	 */
	private static TextureComponent2D toComponent(BufferedImage origImage) {
		if (origImage != null) {
			int w = origImage.getWidth(null);			
			int h = origImage.getHeight(null);
			ColorModel cm = origImage.getColorModel();
			boolean transparency = cm.hasAlpha();
		
			int textureFormat = 1;
		
			switch (origImage.getType()) {
				case BufferedImage.TYPE_CUSTOM:
				case BufferedImage.TYPE_INT_ARGB:
				case BufferedImage.TYPE_INT_ARGB_PRE:
				case BufferedImage.TYPE_4BYTE_ABGR:
				case BufferedImage.TYPE_4BYTE_ABGR_PRE:
					textureFormat = 2;
					break;
				case BufferedImage.TYPE_INT_RGB:
				case BufferedImage.TYPE_INT_BGR:
				case BufferedImage.TYPE_3BYTE_BGR:
				case BufferedImage.TYPE_USHORT_565_RGB:
				case BufferedImage.TYPE_USHORT_555_RGB:
				case BufferedImage.TYPE_BYTE_BINARY:
					textureFormat = 1;
					break;
				case BufferedImage.TYPE_BYTE_GRAY:
				case BufferedImage.TYPE_USHORT_GRAY:
					textureFormat = 6;
					break;
				case BufferedImage.TYPE_BYTE_INDEXED:
					// Indexed images count as RGBA only when their colour model has alpha.
					textureFormat = transparency ? 2 : 1;
					break;
				default:
					break;
			}
			return new ImageTextureComponent2D(textureFormat, w, h, origImage);
		}
		return null;
	}
	
	/**
	 * Maps alpha-carrying types to an opaque counterpart; indexed images change only when their
	 * colour model has alpha, other types are kept.
	 */
	private static int getTargetType(BufferedImage image) {
		int targetType = image.getType();
		switch (image.getType()) {
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
				targetType = BufferedImage.TYPE_3BYTE_BGR;
				break;
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
				targetType = BufferedImage.TYPE_INT_RGB;
				break;
			case BufferedImage.TYPE_BYTE_INDEXED:
				targetType = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_3BYTE_BGR : image.getType();
				break;
			default:
				break;
		}
		return targetType;
	}
	
	/**
	 * Same conversion and rescaling steps as readImage, applied to an already decoded image.
	 */
	private BufferedImage convertToPowerOfTwo(BufferedImage origImage) {
		int origWidth = origImage.getWidth(null);			
		int origHeight = origImage.getHeight(null);
							
		BufferedImage image = origImage;
			
		int targetType = getTargetType(image);
		if (targetType != image.getType() && 
			!hasTransparency(image, origWidth, origHeight)) {
			
			BufferedImage newImage = new BufferedImage(origWidth, origHeight, targetType);
			int pixels[] = origImage.getRGB(0, 0, origWidth, origHeight, null, 0, origWidth);
			newImage.setRGB(0, 0, origWidth, origHeight, pixels, 0, origWidth);
			origImage = newImage;
		}
			
		int newWidth = textureUtils.nearestPowerTwo(origWidth, true);
		int newHeight = textureUtils.nearestPowerTwo(origHeight, true);
		if (newWidth != origWidth || newHeight != origHeight) {
			origImage = (BufferedImage) textureUtils.scaleTexture(origImage, newWidth, newHeight);
		}
		return origImage;
	}

	/**
	 * Scans pixels until one is not fully opaque; three read strategies are tried in turn, each
	 * falling to the next if it throws.
	 */
	private static boolean hasTransparency(BufferedImage image, int w, int h) {
		ColorModel cm = image.getColorModel();
		WritableRaster raster = image.getRaster();

		// The first pass reuses this buffer between reads; the second allocates one per pixel.
		Object pixel = null;
		try {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixel = raster.getDataElements(x, y, pixel);
					if (cm.getAlpha(pixel) != 0xFF) {
						return true;
					}
				}
			}
			// A zero width or height returns false here without reading pixels.
			return false;
		} catch (Exception ignored) {
		}

		try {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (cm.getAlpha(raster.getDataElements(x, y, null)) != 0xFF) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception ignored) {
		}

		try {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int pixelAlpha = image.getRGB(x, y);
					// getRGB packs alpha in the top byte, so anything other than 0xFF there is
					// transparent.
					if ((pixelAlpha & 0xFF000000) != 0xFF000000) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception ignored) {
		}

		// If every strategy threw, the image is treated as transparent, which keeps readImage from
		// converting it.
		return true;
	}
	
	/**
	 * To load and convert image to power of two geometry and return special texture component
	 * 
	 * @param key
	 * @return
	 * 	the component, or null if the image could not be loaded
	 */
	final TextureComponent2D getComponent(Object key) {
		// File keys use their canonical path so different spellings of one file share a cache
		// entry; other keys use their string form.
		String s = (key instanceof File) ? EngineHelpers.getCanonicalPathSafe((File)key) : String.valueOf(key);
		TextureComponent2D cmp = componentCache.get(s);
		if (cmp == null) {
			try {
				InputStream is = null;
				// A key that is neither File nor URL leaves is null, so readImage returns null and
				// the empty component is cached.
				if (key instanceof File) {
					File file = (File) key;
					if (file.exists()) {
						is = new FileInputStream(file);						
					} else {
						// A missing file is logged and also ends up cached as the empty component.
						System.err.println(String.format(Messages.TEXTURE_FILE_NOT_FOUND, file.getAbsolutePath()));
					}
				} else if (key instanceof URL) {
					is = ((URL)key).openStream();
				}
				// readImage closes the stream it is given.
				BufferedImage image = readImage(is);
				cmp = toComponent(image);
			} catch (IOException ioex) {
				System.err.println(String.format(Messages.TEXTURE_LOAD_ERROR, ioex));
			}			
			if (cmp == null) {
				cmp = emptyComponent;
			}
			componentCache.put(s, cmp);
		}
		return cmp != emptyComponent ? cmp : null;
	}
	
	/**
	 * Only releases textures; the entries stay in the cache.
	 */
	final void disposeAll() {
		for (TextureSet entry : entryCache.values()) {
			entry.clearTextures();
		}
	}
}
