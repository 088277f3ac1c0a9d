package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.drawing.Transform;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Camera of a 3D window: position and the rotations around the X and Z axes (radians).
 * A camera can be added to a group of an agent's presentation; it has no 3D shape of its own.
 */
public class Camera3D extends AbstractElement3D {

	private static final long serialVersionUID = 1L;

	private String name;

	public double x, y, z;

	public double rotationX, rotationZ;

	public Camera3D() {
		super(false);
	}

	public Camera3D(Camera3D camera) {
		this(camera.name, camera.x, camera.y, camera.z, camera.rotationX, camera.rotationZ);
	}

	public Camera3D(String name, double x, double y, double z, double rotationX, double rotationZ) {
		super(false);
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.rotationX = rotationX;
		this.rotationZ = rotationZ;
	}

	/**
	 * Writes the pose of this camera, placed by the given transform (none when null), into target.
	 *
	 * @return true if the pose of target has changed
	 */
	boolean computePose(Camera3D target, Transform bounds) {
		double px = x, py = y, pz = z;
		if (bounds != null) {
			px = bounds.m00 * x + bounds.m01 * y + bounds.m02 * z + bounds.m03;
			py = bounds.m10 * x + bounds.m11 * y + bounds.m12 * z + bounds.m13;
			pz = bounds.m20 * x + bounds.m21 * y + bounds.m22 * z + bounds.m23;
		}
		boolean changed = px != target.x || py != target.y || pz != target.z
				|| rotationX != target.rotationX || rotationZ != target.rotationZ;
		target.x = px;
		target.y = py;
		target.z = pz;
		target.rotationX = rotationX;
		target.rotationZ = rotationZ;
		return changed;
	}

	/**
	 * Puts the camera's constructor arguments on the system clipboard, to be pasted into the model.
	 */
	public void copyToClipboard() {
		String text = x + ", " + y + ", " + z + ", " + rotationX + ", " + rotationZ;
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * A camera has no shape in the 3D scene.
	 */
	@Override
	public void update3D(Panel panel, boolean enqueue) {
	}

	@Override
	public void refreshNonPublic3D() {
	}
}
