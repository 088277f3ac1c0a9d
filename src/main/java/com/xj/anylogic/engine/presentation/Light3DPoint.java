/*
 * Point light that adds a position and constant, linear and quadratic attenuation to the Light3D
 * colors. Every setter raises propertiesDirty only when the float-cast value differs. The combined
 * setPos and setAttenuation update several fields for a single rebuild. On the next
 * submitGroupTask, Light3D calls createGroupTask, which copies the current values into an
 * AttenuatedLight node.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.drawing.AttenuatedLight;
import com.xj.anylogic.engine.internal.drawing.LightNode;

import java.awt.Color;

public class Light3DPoint extends Light3D {
	private static final long serialVersionUID = -634412677447178062L;
	/**
	 * All values are kept as float. A setter that changes a value only below float precision is
	 * ignored: setX(1.00000001) when posX is 1.0f leaves propertiesDirty untouched.
	 */
	private float posX;
	private float posY;
	private float posZ;
	private float constantAttenuation;
	private float linearAttenuation;
	private float quadraticAttenuation;

	public Light3DPoint(final boolean updateAlways,
			final double x, final double y, final double z,
			final double constantAttenuation, final double linearAttenuation, final double quadraticAttenuation,
			final Color diffuseColor, final Color specularColor, final Color ambientColor,
			final boolean global) {
		// Values are narrowed to float on entry, so a getter returns the float rather than the
		// double that was passed in.
		super(updateAlways, diffuseColor, specularColor, ambientColor, global);
		this.posX = (float) x;
		this.posY = (float) y;
		this.posZ = (float) z;
		this.constantAttenuation = (float) constantAttenuation;
		this.linearAttenuation = (float) linearAttenuation;
		this.quadraticAttenuation = (float) quadraticAttenuation;
	}

	public float getX() { return posX; }
	public void setX(double x) {
		if ((float)x == posX) return;
		this.posX = (float)x;

		propertiesDirty = true;
	}

	public float getY() { return posY; }
	public void setY(double y) {
		if ((float)y == posY) return;
		this.posY = (float)y;
		this.propertiesDirty = true;
	}

    public float getZ() { return posZ; }
    public void setZ(double z) {
        if ((float)z == posZ) return;
        this.posZ = (float)z;
        this.propertiesDirty = true;
    }

    public void setPos(double x, double y, double z) {
        // Returns only when all three coordinates match. If any one differs, all three are written
        // and one rebuild is queued: setPos(1, 2, 5) on (1, 2, 3) writes every coordinate and
        // raises propertiesDirty once.
        if ((float)x == posX && (float)y == posY && (float)z == posZ) return;
        this.posX = (float)x;
        this.posY = (float)y;
        this.posZ = (float)z;
        this.propertiesDirty = true;
    }

	public float getConstantAttenuation() {
		return constantAttenuation;
	}

	public void setConstantAttenuation(final double constantAttenuation) {
		// A NaN argument never equals the stored value, so setting NaN raises propertiesDirty on
		// every call.
		if ((float) constantAttenuation == this.constantAttenuation) return;
		this.constantAttenuation = (float) constantAttenuation;
		this.propertiesDirty = true;
	}

	public float getLinearAttenuation() {
		return linearAttenuation;
	}

	public void setLinearAttenuation(final double linearAttenuation) {
		if ((float) linearAttenuation == this.linearAttenuation) return;
		this.linearAttenuation = (float) linearAttenuation;
		this.propertiesDirty = true;
	}

	public float getQuadraticAttenuation() {
		return quadraticAttenuation;
	}

	public void setQuadraticAttenuation(final double quadraticAttenuation) {
		if ((float) quadraticAttenuation == this.quadraticAttenuation) return;
		this.quadraticAttenuation = (float) quadraticAttenuation;
		this.propertiesDirty = true;
	}

	public void setAttenuation(final double constantAttenuation, final double linearAttenuation, final double quadraticAttenuation) {
		// Same rule as setPos: one differing factor rewrites all three and queues a single rebuild
		// instead of up to three.
		if ((float) constantAttenuation == this.constantAttenuation
			&& (float) linearAttenuation == this.linearAttenuation
			&& (float) quadraticAttenuation == this.quadraticAttenuation) {
			return;
		}
		this.constantAttenuation = (float) constantAttenuation;
		this.linearAttenuation = (float) linearAttenuation;
		this.quadraticAttenuation = (float) quadraticAttenuation;
		this.propertiesDirty = true;
	}

	@Override
	final LightNode createGroupTask() {
		// Snapshot of position, attenuation and enabled at call time. Later setters reach the
		// renderer only through propertiesDirty.
		return new AttenuatedLight(this, diffuseColor, specularColor, ambientColor, global, posX, posY, posZ,
				constantAttenuation, linearAttenuation, quadraticAttenuation, enabled);
	}

	@Override
	@SuppressWarnings("CloneDoesntCallSuperClone")
	public final Light3DPoint clone() {
		return (Light3DPoint)super.clone();
	}
}
