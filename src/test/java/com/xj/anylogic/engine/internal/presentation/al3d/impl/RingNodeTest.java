package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.internal.events.RingParams;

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
 * caps are read back from the scene graph.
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
}
