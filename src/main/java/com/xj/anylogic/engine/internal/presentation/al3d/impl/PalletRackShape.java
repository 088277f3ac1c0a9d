/*
 * Builds the beams of a pallet rack as a single triangle-strip geometry and keeps its texture
 * coordinates and appearance in step with the scene graph. buildRack first rebuilds the vertex,
 * normal and strip-length arrays, then derives texture coordinates from them, then asks for
 * geometry and data updates on the strip array. That order matters, because updateTexture reads
 * vertexTotal, vertices, stripLengths and stripCount, which rebuildGeometry sets. The strip
 * array's texture coordinates and the shape's appearance are only applied inside
 * updateNodeDataChanges, when the matching object is the source.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.PalletRackData;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.PalletRackType;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Color;

import javax.vecmath.Point3f;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.Material;
import org.j3d.aviatrix3d.SceneGraphObject;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * 3D shape of the beams of a pallet rack, built as triangle strips.
 */
final class PalletRackShape extends LightingElement {
	private Shape3D shape;
	private TriangleStripArray stripArray;
	private QuadGeometry quadBuilder;
	private int vertexCount;
	private float[] vertices;
	private float[] normals;
	private int vertexTotal;
	private int stripCount;
	private int[] stripLengths;
	private float[][] texCoords;

	private static Appearance createAppearance(Color color) {
		float[] a = color.getRGBColorComponents(null);
		float[] d = color.getRGBColorComponents(null);
		float[] s = color.getRGBColorComponents(null);

		Appearance app = new Appearance();
		Material m = new Material();
		m.setDiffuseColor(d);
		m.setSpecularColor(s);
		m.setAmbientColor(a);
		app.setMaterial(m);

		return app;
	}

	public PalletRackShape() {
		this.stripArray = new TriangleStripArray();
		this.quadBuilder = new QuadGeometry();
		this.vertexCount = 0;
		this.texCoords = null;
		this.shape = new Shape3D();
		if (this.lightSource != null) {
			this.shape.setAppearance(this.lightSource.getAppearance());
		}
		this.shape.setGeometry(this.stripArray);
		this.transformGroup.addChild(this.shape);
	}


	final void buildRack(PalletRackData data, TextureLoader textureLoader) {
		rebuildGeometry(data);
		updateTexture(data, textureLoader);
		// The geometry notification publishes the new vertices. The data notification later leads
		// to updateNodeDataChanges with the strip array as source, which installs the texture
		// coordinates chosen above.
		notifyGeometryChanged(this.stripArray);
		notifyDataChanged((SceneGraphObject) this.stripArray);
	}

	private void updateTexture(PalletRackData conveyorData, TextureLoader textureLoader) {
		if (conveyorData.fill instanceof Texture) {
			// The texture coordinate arrays are allocated on the first textured build and again when
			// a build has more vertices than they hold. A non-null texCoords selects the textured
			// coordinate set.
			if (this.texCoords == null || this.texCoords[0].length < 2 * this.vertexTotal) {
				float[] uvMap = new float[2 * this.vertexTotal];
				float[] midMap = new float[3 * this.vertexTotal];
				this.texCoords = new float[][]{uvMap, midMap};

			}
			TextureSet set = textureLoader.loadEntry((Texture) conveyorData.fill);
			// Fills both coordinate arrays in place from the freshly built vertices and strip
			// layout, scaled by the loaded texture's factors. After a smaller rebuild the arrays
			// may be longer than the vertices they cover.
			GeometryUtil.buildRibbonGeometry(texCoords[0], texCoords[1], set.scaleU, set.scaleV, vertices, stripLengths, stripCount);
		} else {
			// A null texCoords makes updateNodeDataChanges install the empty index and coordinate
			// sets instead.
			this.texCoords = null;
		}
	}

	/**
	 * Appends one beam running along +x from start for the given length, offset by half the depth
	 * toward -y. For example, start (0,0,0), depth 1 and length 5 give a=(0,-0.5,0) and
	 * b=(5,-0.5,0). fillFaces writes from the current vertexCount offset and returns how many
	 * vertices it added, so beams are laid out one after another.
	 */
	private void addBeam(Point3f start, float depth, float length, float thickness) {
		Point3f a = new Point3f();
		Point3f b = new Point3f();
		a.set(start.x, start.y - depth / 2.0f, start.z);
		b.set(start.x + length, start.y - depth / 2.0f, start.z);
		this.quadBuilder.setFromSegment(a, b, thickness, depth / 2.0f);
		int addedCount = this.quadBuilder.fillFaces(this.vertices, this.normals, this.stripLengths, this.vertexCount, 63);
		this.vertexCount += addedCount;
	}

	private void rebuildGeometry(PalletRackData data) {
		PalletRack rack = (PalletRack) data.getElement();

		float length = (float) rack.getLength();
		float depth = (float) rack.getDepth();
		float depthRight = (float) rack.getDepthRight();
		float aisleDepth = (float) rack.getAisleDepth();
		float levelHeigth = (float) rack.getLevelHeight();
		int levelCount = rack.numberOfLevels();
		float beamthickness = 0.1F;

		rack.getX();
		rack.getY();
		rack.getZ();
		Point3f start = new Point3f();

		// A double rack holds a second row of beams, so it needs twice the levels.
		int rackCount = rack.getType() == PalletRackType.PALLET_RACK_TWO_PALLET_RACKS ? 2 * levelCount : levelCount;

		// Each beam is sized as 6 strips of 4 vertices. For example, 3 levels with two racks give
		// rackCount 6, stripCount 36, vertexTotal 144 and 432 floats per array.
		this.stripCount = rackCount * 6;
		this.vertexTotal = 4 * this.stripCount;

		this.vertices = new float[3 * vertexTotal];
		this.normals = new float[3 * vertexTotal];
		this.stripLengths = new int[this.stripCount];
		// Reset so that the first addBeam writes from index zero of the new arrays.
		this.vertexCount = 0;

		start.set(0, 0, 0);
		for (int i = 0; i < levelCount; i++) {
			start.z = i * levelHeigth;
			addBeam(start, depth, length, beamthickness);
		}

		if (rack.getType() == PalletRackType.PALLET_RACK_TWO_PALLET_RACKS) {
			// The second rack sits beyond the first rack's depth plus the aisle. For example,
			// depth 1.2 and aisleDepth 3 put it at y = -4.2.
			start.set(0, -(depth + aisleDepth), 0);
			for (int i = 0; i < levelCount; i++) {
				start.z = i * levelHeigth;
				addBeam(start, depthRight, length, beamthickness);
			}
		}

		this.stripArray.setVertices(3, this.vertices, this.vertexTotal);
		this.stripArray.setStripCount(this.stripLengths, this.stripCount);
		this.stripArray.setNormals(normals);
	}

	@Override
	final void initLight() {
		// Schedules a data update on the shape, so the appearance is taken from the light source
		// in updateNodeDataChanges.
		if (this.shape != null) {
			notifyDataChanged(this.shape);
		}
	}

	@Override
	final void onChildCreated() {
		if (this.shape != null) {
			notifyDataChanged(this.shape);
		}
	}

	@Override
	public final void updateNodeDataChanges(Object source) {
		if (source == null) return;
		if (source == this.stripArray) {
			// The extended index set goes with real coordinates, and the empty set with the empty
			// matrices, so the two always match.
			this.stripArray.setTextureCoordinates(texCoords != null ? EXTENDED_INDICES : EMPTY_INTS, texCoords != null ? texCoords : EMPTY_MATRICES);
		} else if (source == this.shape && this.lightSource != null) {
			this.shape.setAppearance(this.lightSource.getAppearance());
		}
		super.updateNodeDataChanges(source);
	}
}
