/*
 * Draws a two-sided rectangle with a single texture. Two triangle strips of four vertices share
 * the same corners, one facing +z and one facing -z. updateVertices sizes the rectangle and
 * updateTexture swaps the texture source; each change goes through a notify call and is applied in
 * the matching update handler. The appearance is hidden whenever there is no texture source.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.Material;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.Texture2D;
import org.j3d.aviatrix3d.TextureSource;
import org.j3d.aviatrix3d.TextureUnit;
import org.j3d.aviatrix3d.TriangleStripArray;

import com.xj.anylogic.engine.internal.events.Size;
import com.xj.anylogic.engine.internal.events.TextureData;

final class TexturedPlane extends TransformNode {

	private final Shape3D shape;
	private final TriangleStripArray stripArray;
	/**
	 * Two coordinates per vertex, in vertex order. Both faces map the corner at the origin to (0,
	 * 1) and the corner at (width, -height) to (1, 0).
	 */
	private static final float[][] textureCoords = {
			{ 0, 1, 0,      0, 1, 1, 1,      0, 0, 0,      0, 1, 1, 0,      1, 1     }
	};
	private final float[] vertices;
	private static final int vertexCount = 8;
	private static final float[] normals = {
			0, 0,  1,      0, 0,  1,      0, 0,  1,      0, 0,  1,
			0, 0, -1,      0, 0, -1,      0, 0, -1,      0, 0, -1
	};
	private static final int[] stripCounts = {4, 4};
	private final Appearance appearance;
	private final Texture2D texture;
	private final TextureSource[] textureSources = new TextureSource[1];

	TexturedPlane() {
		shape = new Shape3D();
		appearance = new Appearance();
		Material mat = new Material();
		mat.setAmbientColor(new float[] {1, 1, 1});
		mat.setDiffuseColor(new float[] {1, 1, 1});
		mat.setSpecularColor(new float[] {1, 1, 1});
		mat.setLightingEnabled(true);
		appearance.setMaterial(mat);
		appearance.setVisible(hasTexture());
		TextureUnit texUnit = new TextureUnit();
		texture = new Texture2D();
		texUnit.setTexture(texture);
		appearance.setTextureUnits(new TextureUnit[] { texUnit }, 1);
		shape.setAppearance(appearance);
		stripArray = new TriangleStripArray();
		vertices = new float[3 * vertexCount];
		stripArray.setVertices(3, vertices, vertexCount);
		stripArray.setStripCount(stripCounts, stripCounts.length);
		stripArray.setNormals(normals);
		stripArray.setTextureCoordinates(DEFAULT_INDICES, textureCoords);
		shape.setGeometry(stripArray);
		transformGroup.addChild(shape);
	}

	final void updateVertices(final Size planeSize) {
		// Only x and y cells are set, so z stays 0. Vertices 0–3 form the front strip and 4–7 the
		// back, with the back's pairs reversed. For example, width 2 and height 1 give front
		// corners (0,0), (0,-1), (2,0) and (2,-1), so the plane hangs below the origin.
		vertices[4] = vertices[13] = -planeSize.height;
		vertices[6] = vertices[21] = planeSize.width;
		vertices[9] = vertices[18] = planeSize.width;
		vertices[10] = vertices[19] = -planeSize.height;
		notifyGeometryChanged(stripArray);
	}

	final void updateTexture(final TextureData textureData, final TextureLoader textureLoader) {
		final boolean hadTexture = hasTexture();
		textureSources[0] = textureLoader.getComponent(textureData.source);
		notifyDataChanged(texture);
		// The appearance is notified only when the texture appears or disappears, since that is
		// what changes its visibility.
		if (hasTexture() != hadTexture) {
			notifyDataChanged(appearance);
		}
	}

	private boolean hasTexture() {
		return textureSources[0] != null;
	}

	@Override
	public final void updateNodeDataChanges(Object src) {
		if (src == texture) {
			// 6407 is GL_RGB, used when there is no texture source
			texture.setSources(
					0, 
					hasTexture() ? GeometryUtil.glFormatOf(textureSources[0]) : 6407, 
							textureSources, hasTexture() ? 1 : 0);
		} else if (src == appearance) {
			appearance.setVisible(hasTexture());
		}
		super.updateNodeDataChanges(src);
	}

	@Override
	public final void updateNodeBoundsChanges(Object src) {
		if (src == stripArray) {
			// Hands the edited vertex array back to the geometry, either here or in the scene
			// graph callback.
			stripArray.setVertices(3, vertices, vertexCount);
		}
		super.updateNodeBoundsChanges(src);
	}
}
