/*
 * Wraps a scene-graph light as a grouped 3D element and pushes color and global-only settings into
 * it. applyParams and setMaterialEnabled store new values and, unless the node was detached,
 * request a data-change callback. updateNodeDataChanges then writes the three colors, zeroed when
 * material is disabled. It re-applies globalOnly only after an applyParams call. A detached node
 * ignores new parent groups and sends no notifications.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.Direction;

import org.j3d.aviatrix3d.Light;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;

abstract class LightNode<T extends Light> extends GroupedElement3D implements NodeUpdateListener {

    private static final float[] zeroColor = {0, 0, 0};

    private float[] ambientColor;
    private float[] diffuseColor;
    private float[] specularColor;

    private boolean dirty;
    private boolean globalOnly;
    private boolean materialEnabled;

    private boolean detached = false;

    final T light;

    LightNode(T light) {

        this.light = light;
        light.setUserData(this);
        light.setEnabled(true);
    }

    final void detach() {
        detached = true;
    }

    private boolean isDetached() {
        return detached;
    }

    @Override
    final void setParentGroup(NodeGroup parentGroup) {

        if (!detached) {
            super.setParentGroup(parentGroup);
        }
    }

    @Override
    final Node createNode() {
        return light;
    }

    final void applyParams(Direction params) {

        readParams(params);
        dirty = true;

        if (!detached) {
            notifyDataChanged(light);
        }
    }

    final void setMaterialEnabled(boolean enabled) {

        materialEnabled = enabled;

        // While detached, the flag is only stored and is not pushed to the light.
        if (!detached) {
            notifyDataChanged(light);
        }
    }

    void readParams(Direction params) {

        // After the first call the color arrays are reused, since getRGBColorComponents fills a
        // given array and allocates a new one only when passed null.
        ambientColor = params.ambient.getRGBColorComponents(ambientColor);
        diffuseColor = params.diffuse.getRGBColorComponents(diffuseColor);
        specularColor = params.specular.getRGBColorComponents(specularColor);
        globalOnly = params.globalOnly;
        materialEnabled = params.materialEnabled;
    }

    @Override
    public final void updateNodeDataChanges(Object o) {

        // Only callbacks for this node's own light are accepted; any other source throws
        // IllegalStateException.
        if (o != light) {
            throw new IllegalStateException();
        }

        light.setAmbientColor(materialEnabled ? ambientColor : zeroColor);
        light.setDiffuseColor(materialEnabled ? diffuseColor : zeroColor);
        light.setSpecularColor(materialEnabled ? specularColor : zeroColor);

        if (dirty) {

            updateGlobalOnly();
            dirty = false;
        }
    }

    void updateGlobalOnly() {
        light.setGlobalOnly(globalOnly);
    }
}
