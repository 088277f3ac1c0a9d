package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.xj.anylogic.engine.internal.events.PointLightParams;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * A point light's parameters reach the scene light: the position with y negated into scene space,
 * and black colours while the light's material is switched off.
 */
class PointLightNodeTest {

	@Test
	void paramsReachTheSceneLight() {
		PointLightNode node = new PointLightNode();
		node.applyParams(new PointLightParams(null, Color.GRAY, Color.WHITE, Color.WHITE, false, true, 1, 2, 3, 1, 0, 0));

		float[] position = new float[3];
		node.light.getPosition(position);
		assertArrayEquals(new float[] { 1, -2, 3 }, position);

		float[] diffuse = new float[3];
		node.light.getDiffuseColor(diffuse);
		assertArrayEquals(new float[] { 1, 1, 1 }, diffuse);

		node.setMaterialEnabled(false);
		node.light.getDiffuseColor(diffuse);
		assertArrayEquals(new float[] { 0, 0, 0 }, diffuse);
	}
}
