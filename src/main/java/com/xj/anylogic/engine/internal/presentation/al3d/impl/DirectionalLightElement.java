/*
 * Turns a spherical direction into a unit vector for a directional light. readParams computes and
 * stores the vector, and updateGlobalOnly later pushes it to the light, so readParams must run
 * first for a new direction to show.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.DirectionalLight;

import com.xj.anylogic.engine.internal.events.Direction;
import com.xj.anylogic.engine.internal.events.SphericalDirection;

final class DirectionalLightElement extends LightNode<DirectionalLight> {

	private float dirX, dirY, dirZ;

	DirectionalLightElement() {super(new DirectionalLight());}

	@Override final void readParams(Direction dir) {
		super.readParams(dir);
		SphericalDirection direction = (SphericalDirection) (Object) dir;
		
		// Tilt is wrapped into [0, 2π) only for the range tests below. Tilts of π/2 and 3π/2,
		// where tan has no finite value, get fixed vectors along ±z.
		double tilt = direction.tilt % (Math.PI * 2); if (tilt < 0) tilt += Math.PI * 2;
		if (Math.abs(tilt - Math.PI / 2) < 1e-6) {
			dirX = 0;
			dirY = 0;
			dirZ = 1;
			return;
		}
		if (Math.abs(tilt - Math.PI / 2 * 3) < 1e-6) {
			dirX = 0;
			dirY = 0;
			dirZ = -1;
			return;
		}
		
		double z = -Math.cos(direction.elevation);
		double y = Math.sin(direction.elevation);
		double x = Math.tan(direction.tilt);

		if (tilt > Math.PI / 2 && tilt < Math.PI / 2 * 3) {
			x = -x;
			y = -y;
			z = -z;
		}

		// The vector (z, y, x) has length sqrt(cos² + sin² + x²) = sqrt(1 + x²), so dividing by l
		// gives a unit vector; for example, tilt 0 and elevation 0 give (-1, 0, 0).
		double l = Math.sqrt(1 + x * x);
		dirX = (float) (z / l); 
		dirY = (float) (y / l); 
		dirZ = (float) (x / l);
	}

	@Override
	final void updateGlobalOnly() {
		super.updateGlobalOnly();
		light.setDirection(dirX, dirY, dirZ);
	}

}
