/*
 * Copies a point light's position and its three attenuation factors from the parameter object into
 * fields, then applies them to the wrapped light during the global update. readParams must run
 * before updateGlobalOnly, or the light gets the fields' default zeros.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.Direction;
import com.xj.anylogic.engine.internal.events.PointLightParams;

import org.j3d.aviatrix3d.PointLight;

/**
 * Positional light. It stores values in readParams and pushes them in updateGlobalOnly.
 */
final class PointLightNode extends LightNode<PointLight>
{
    private float posX;
    private float posY;
    private float posZ;

    /**
     * Passed to setAttenuation in constant, linear, quadratic order.
     */
    private float attConstant, attLinear, attQuadratic;

    PointLightNode()
    {
        super(new PointLight());
    }

    @Override
    final void readParams(final Direction aDirection)
    {
        super.readParams(aDirection);

        // The cast throws ClassCastException for any Direction that is not PointLightParams.
        final PointLightParams params = (PointLightParams)aDirection;

        posX = params.x;
        // Y is negated into scene space.
        posY = -params.y;
        posZ = params.z;

        attConstant = params.constantAttenuation;
        attLinear = params.linearAttenuation;
        attQuadratic = params.quadraticAttenuation;
    }

    @Override
    final void updateGlobalOnly()
    {
        super.updateGlobalOnly();

        light.setPosition(posX, posY, posZ);
        light.setAttenuation(attConstant, attLinear, attQuadratic);
    }
}
