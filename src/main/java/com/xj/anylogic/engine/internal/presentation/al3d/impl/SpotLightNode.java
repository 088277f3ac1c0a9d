/*
 * Turns spot light parameters into Aviatrix3D values and applies them to the wrapped SpotLight.
 * readParams stores the values, and updateGlobalOnly pushes them to the light, so it must come
 * after a readParams call. Y is flipped and the cut-off angle is converted from radians to
 * degrees.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.Direction;
import com.xj.anylogic.engine.internal.events.SpotLightParams;

import org.j3d.aviatrix3d.SpotLight;

final class SpotLightNode extends LightNode<SpotLight>
{
    private float posX;
    private float posY;
    private float posZ;

    private float attConstant, attLinear, attQuadratic;

    private float dirX, dirY, dirZ;

    private float cutOffAngle;
    private float dropOffRate;

    SpotLightNode()
    {
        super(new SpotLight());
    }

    @Override
    final void readParams(final Direction aDirection)
    {
        super.readParams(aDirection);

        final SpotLightParams params = (SpotLightParams)aDirection;

        posX = params.x;
        posY = -params.y;
        posZ = params.z;

        attConstant = params.constantAttenuation;
        attLinear = params.linearAttenuation;
        attQuadratic = params.quadraticAttenuation;

        cutOffAngle = (float)Math.toDegrees(params.cutOffAngle);
        dropOffRate = params.dropOffRateExponent;



        double azimuth = params.azimuth;

        // NOTE: remap to [0...2PI]
        azimuth = azimuth % (2*Math.PI);
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up. For
        // example, -π/2 becomes 3π/2.
        if (azimuth < 0)
        {
            azimuth = 2*Math.PI + azimuth;
        }


        // At π/2 and 3π/2 the tangent is unbounded, so these cases point the light straight down
        // or straight up.
        if (Math.abs(azimuth - Math.PI/2) < 0.000001)
        {
            // Azimuth = +90
            dirX = 0;
            dirY = 0;
            dirZ = -1;
        }
        else if (Math.abs(azimuth - 1.5 * Math.PI) < 0.000001)
        {
            // Azimuth = -90
            dirX = 0;
            dirY = 0;
            dirZ = 1;
        }
        else
        {






            final double tan = -Math.tan(params.azimuth);
            final double cos = Math.cos(params.rotation);
            final double sin = -Math.sin(params.rotation);

            // The horizontal part (cos, sin) has unit length, so dividing by √(1+tan²) normalises
            // the vector. The sign restores the half-turn that tan loses. For example, azimuth π/4
            // and rotation 0 give (0.707, 0, -0.707).
            final double sign = azimuth > Math.PI/2 && azimuth < 1.5*Math.PI ?
                    -1 : 1;
            final double normDir = Math.sqrt(1 + tan * tan);

            dirX = (float)(sign * cos / normDir);
            dirY = (float)(sign * sin / normDir);
            dirZ = (float)(sign * tan / normDir);
        }
    }

    @Override
    final void updateGlobalOnly()
    {
        super.updateGlobalOnly();

        light.setPosition(posX, posY, posZ);
        light.setDirection(dirX, dirY, dirZ);
        light.setAttenuation(attConstant, attLinear, attQuadratic);

        light.setCutOffAngle(cutOffAngle);
        light.setDropOffRateExponent(dropOffRate);
    }
}
