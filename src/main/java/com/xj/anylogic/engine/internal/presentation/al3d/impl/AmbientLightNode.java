/*
 * Wraps a new Aviatrix3D AmbientLight in the shared LightNode handling.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import org.j3d.aviatrix3d.AmbientLight;

final class AmbientLightNode extends LightNode<AmbientLight>
{
    AmbientLightNode()
    {
        super(new AmbientLight());
    }
}
