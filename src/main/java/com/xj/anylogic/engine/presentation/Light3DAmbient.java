package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.drawing.AmbientLight;
import com.xj.anylogic.engine.internal.drawing.LightNode;

import java.awt.Color;

/**
 * Light with colors only, no position or direction.
 */
public class Light3DAmbient extends Light3D {
	private static final long serialVersionUID = -634412677447178062L;

	public Light3DAmbient(final boolean updateAlways, final Color diffuseColor,
			final Color specularColor, final Color ambientColor,
			final boolean global) {
		super(updateAlways, diffuseColor, specularColor, ambientColor, global);
	}

	@Override
	final LightNode createGroupTask() {
		// The node is a snapshot of the current fields, enabled included. Later changes show only
		// after propertiesDirty triggers a rebuild.
		return new AmbientLight(this, diffuseColor, specularColor, ambientColor, global, enabled);
	}

	@Override
	public final Light3DAmbient clone() {
		return (Light3DAmbient)super.clone();
	}
}
