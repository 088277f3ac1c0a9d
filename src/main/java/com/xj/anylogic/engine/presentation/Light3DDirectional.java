/*
 * Directional light defined only by two rotation angles and the shared colors, with no position or
 * attenuation. Angles are kept as float, and each setter compares after the cast, so only a change
 * visible at float precision raises propertiesDirty. createGroupTask packs the colors, the global
 * flag, both angles and enabled into a SpotLight node.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.drawing.SpotLight;
import com.xj.anylogic.engine.internal.drawing.LightNode;

import java.awt.Color;

public class Light3DDirectional extends Light3D {
	private static final long serialVersionUID = -634412677447178062L;

    private float angleZ;
    private float angleX;

	public Light3DDirectional(final boolean updateAlways,
			final double angleX, final double angleZ,
			final Color diffuseColor, final Color specularColor, final Color ambientColor,
			final boolean global) {
		super(updateAlways, diffuseColor, specularColor, ambientColor, global);
        this.angleX = (float) angleX;
        this.angleZ = (float) angleZ;
	}

    public float getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(final double angleZ) {
        // Example: setAngleZ(0.1) after the constructor was given 0.1 casts to the same float and
        // returns without a rebuild.
        if ((float) angleZ == this.angleZ) return;
        this.angleZ = (float) angleZ;
        propertiesDirty = true;
    }

    public float getAngleX() {
        return angleX;
    }

    public void setAngleX(final double angleX) {
        if ((float) angleX == this.angleX) return;
        this.angleX = (float) angleX;
        propertiesDirty = true;
    }

	@Override
	final LightNode createGroupTask() {
		return new SpotLight(this, diffuseColor, specularColor, ambientColor, global, angleX, angleZ, enabled);
	}

	@Override
	@SuppressWarnings("CloneDoesntCallSuperClone")
	public final Light3DDirectional clone() {
		return (Light3DDirectional)super.clone();
	}
}
