/*
 * Spot light that combines a position, two rotation angles, a cut-off angle, a drop-off rate and
 * three attenuation factors with the Light3D colors. All values are kept as float. Setters compare
 * the cast value with the stored one and raise propertiesDirty only on a real change; setPos and
 * setAttenuation each group three fields into one change. createGroupTask copies every field,
 * enabled included, into a SpotLight2 node, which Light3D sends on the next submitGroupTask.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.drawing.LightNode;
import com.xj.anylogic.engine.internal.drawing.SpotLight2;

import java.awt.Color;

public class Light3DSpot extends Light3D {
	private static final long serialVersionUID = -634412677447178062L;
	/**
	 * Position and shape values, all narrowed from double in the constructor and setters. Example:
	 * calling setX(0.1) twice raises propertiesDirty at most on the first call, because the second
	 * compares equal.
	 */
	private float posX;
	private float posY;
	private float posZ;
	private float constantAttenuation;
	private float linearAttenuation;
	private float quadraticAttenuation;
	private float angleZ;
	private float angleX;
	private float cutOffAngle;
	private float dropOffRate;


	/**
	 * Parameter order is position, angleX, angleZ, cutOffAngle, dropOffRate, then the three
	 * attenuation factors and the colors. CarHeadlight passes its arguments by position, so
	 * reordering them silently changes that light.
	 */
	public Light3DSpot(final boolean updateAlways,
					   final double x, final double y, final double z, final double angleX, final double angleZ, final double cutOffAngle,
					   final double dropOffRate, final double constantAttenuation, final double linearAttenuation, final double quadraticAttenuation,
					   final Color diffuseColor, final Color specularColor, final Color ambientColor,
					   final boolean global) {
		super(updateAlways, diffuseColor, specularColor, ambientColor, global);
		this.posX = (float) x;
		this.posY = (float) y;
		this.posZ = (float) z;
		this.angleX = (float) angleX;
		this.angleZ = (float) angleZ;
		this.cutOffAngle = (float) cutOffAngle;
		this.dropOffRate = (float) dropOffRate;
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
		// Returns only if all three coordinates match after the cast. Otherwise all three are
		// written and a single rebuild is queued.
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
		// One differing factor rewrites all three: setAttenuation(0, 0.01, 0) on (0, 0.02, 0)
		// raises propertiesDirty once.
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

	public float getAngleZ() {
		return angleZ;
	}

	public void setAngleZ(final double angleZ) {
		// The angle setters compare the float-cast value, so a change lost below float precision
		// queues no rebuild.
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

	public float getCutOffAngle() {
		return cutOffAngle;
	}

	public void setCutOffAngle(final double cutOffAngle) {
		// No range check is made, so any value, including a negative one or NaN, is stored and
		// sent with the next rebuild. NaN never compares equal, so each NaN call raises
		// propertiesDirty.
		if ((float) cutOffAngle == this.cutOffAngle) return;
		this.cutOffAngle = (float) cutOffAngle;
		propertiesDirty = true;
	}

	public float getDropOffRate() {
		return dropOffRate;
	}

	public void setDropOffRate(final double dropOffRate) {
		// Same change test as the other setters. The new rate reaches the renderer only through
		// the rebuilt SpotLight2 node.
		if ((float) dropOffRate == this.dropOffRate) return;
		this.dropOffRate = (float) dropOffRate;
		propertiesDirty = true;
	}

	@Override
	final LightNode createGroupTask() {
		// Snapshot of every field, enabled included, at call time. Later setters reach the
		// renderer only through propertiesDirty.
		return new SpotLight2(this, diffuseColor, specularColor, ambientColor, global, posX, posY, posZ, angleX, angleZ, cutOffAngle, dropOffRate,
                constantAttenuation, linearAttenuation, quadraticAttenuation, enabled);
	}

	@Override
	@SuppressWarnings("CloneDoesntCallSuperClone")
	public final Light3DSpot clone() {
		return (Light3DSpot)super.clone();
	}
}
