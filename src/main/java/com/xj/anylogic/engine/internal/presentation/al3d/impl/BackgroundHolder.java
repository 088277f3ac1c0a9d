/*
 * Keeps one color background, gray at first, whose color follows background parameters. applyColor
 * fills the shared color array and then pushes it with setColor, either directly or through the
 * update callback.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.BackgroundParams;

import java.awt.Color;

import org.j3d.aviatrix3d.Background;
import org.j3d.aviatrix3d.ColorBackground;
import org.j3d.aviatrix3d.NodeUpdateListener;

final class BackgroundHolder implements NodeUpdateListener {

    private final Background background;
    private final float[] color = Color.gray.getRGBComponents(null);

    BackgroundHolder() {
        background = new ColorBackground(color);
    }

    final Background getBackground() {
        return background;
    }

    final void applyColor(BackgroundParams params) {

        params.color.getRGBComponents(color);

        // A live node may only be changed inside its update callback, so the write is deferred
        // through dataChanged; otherwise it runs at once.
        if (background.isLive()) {
            background.dataChanged(this);

        } else {
            updateNodeDataChanges(background);
        }
    }

    public final void updateNodeBoundsChanges(Object o) {
    }

    public final void updateNodeDataChanges(Object o) {
        background.setColor(color);
    }
}
