package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.events.LineParams;
import com.xj.anylogic.engine.internal.events.PalletRackData;
import com.xj.anylogic.engine.internal.events.RingParams;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.PalletRackDirection;
import com.xj.anylogic.engine.markup.PalletRackType;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;

import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.SharedNode;
import org.j3d.aviatrix3d.TransformGroup;
import org.j3d.aviatrix3d.TriangleFanArray;
import org.j3d.aviatrix3d.TriangleStripArray;

import org.junit.jupiter.api.Test;

/**
 * An oval shown in 3D with only an outer (side) fill becomes a ring node whose side wall and two
 * caps are read back from the scene graph. A textured line that gets an arrow is rebuilt with
 * the arrow's strips, and a pallet rack built again, also textured with more levels, gets its
 * beams anew.
 */
class RingNodeTest {

	@Test
	void outerFillBuildsSideWallAndTwoCaps() {
		RingNode ring = new RingNode();
		int segments = 4;
		ring.buildGeometry(new RingParams(null, 30, 20, 2, 5, segments, null, Color.RED), new TextureLoader(null));

		TransformGroup group = (TransformGroup) ((SharedNode) ring.createNode()).getChild();
		TriangleStripArray side = null;
		TriangleFanArray caps = null;
		for (Node child : group.getAllChildren()) {
			Object geometry = ((Shape3D) child).getGeometry();
			if (geometry instanceof TriangleStripArray) {
				side = (TriangleStripArray) geometry;
			} else if (geometry instanceof TriangleFanArray) {
				caps = (TriangleFanArray) geometry;
			}
		}
		// For segments = 4 the side wall takes 10 vertices and the fans 12 (two fans of apex plus 5 rim points).
		assertEquals(2 * (segments + 1), side.getValidVertexCount());
		assertEquals(2 * (segments + 2), caps.getValidVertexCount());
		assertEquals(2, caps.getValidFanCount());
		// The top cap's apex sits at the ring's height.
		assertEquals(5f, caps.getVertices()[2]);
	}

	@Test
	void texturedLineRebuiltWithAnArrow() {
		LineShape line = new LineShape();
		TextureLoader loader = new TextureLoader(null);
		line.buildGeometry(new LineParams(null, 0, 0, 0, 100, 0, 0, 0, 2, LineArrowStyle.ARROW_NONE, 0, 0, 0,
				LineArrowStyle.ARROW_NONE, 0, 0, 0, UtilitiesColor.grassTexture), loader);
		line.buildGeometry(new LineParams(null, 0, 0, 0, 100, 0, 0, 0, 2, LineArrowStyle.ARROW_NONE, 0, 0, 0,
				LineArrowStyle.ARROW_FILLED, 3, 2, 1, UtilitiesColor.grassTexture), loader);

		TriangleStripArray strips = strips(line);
		// A flat line has its top and bottom strips; the filled arrow adds 5, each of 4 vertices.
		assertEquals(4 * (2 + 5), strips.getValidVertexCount());
	}

	private static TriangleStripArray strips(LazyChildNode node) {
		TransformGroup group = (TransformGroup) ((SharedNode) node.createNode()).getChild();
		return (TriangleStripArray) ((Shape3D) group.getAllChildren()[0]).getGeometry();
	}

	private static PalletRack rack(int levels) {
		return new PalletRack(new Agent(), ShapeDrawMode.SHAPE_DRAW_2D3D, true, 0, 0, 0, 100, 10, 10, 20, 0,
				PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT, 10, 10, 10, 10, levels, 1,
				Color.red, Color.black);
	}

	@Test
	void rackBuiltAgainWritesItsBeamsAnew() {
		PalletRackShape shape = new PalletRackShape();
		TextureLoader loader = new TextureLoader(null);
		PalletRackData data = new PalletRackData(rack(3), Color.RED);
		shape.buildRack(data, loader);
		shape.buildRack(data, loader);
		// 3 levels of one beam, each of 6 strips of 4 vertices; the top beam lies at z 40
		TriangleStripArray strips = strips(shape);
		assertEquals(3 * 6 * 4, strips.getValidVertexCount());
		assertEquals(40f, strips.getVertices()[3 * 3 * 6 * 4 - 1], 0.2f);
	}

	@Test
	void texturedRackRebuiltWithMoreLevels() {
		PalletRackShape shape = new PalletRackShape();
		TextureLoader loader = new TextureLoader(null);
		shape.buildRack(new PalletRackData(rack(1), UtilitiesColor.grassTexture), loader);
		shape.buildRack(new PalletRackData(rack(3), UtilitiesColor.grassTexture), loader);
		assertEquals(3 * 6 * 4, strips(shape).getValidVertexCount());
	}
}
