package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.internal.events.LineParams;
import com.xj.anylogic.engine.internal.events.RingParams;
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
 * the arrow's strips.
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

		TransformGroup group = (TransformGroup) ((SharedNode) line.createNode()).getChild();
		TriangleStripArray strips = (TriangleStripArray) ((Shape3D) group.getAllChildren()[0]).getGeometry();
		// A flat line has its top and bottom strips; the filled arrow adds 5, each of 4 vertices.
		assertEquals(4 * (2 + 5), strips.getValidVertexCount());
	}
}
