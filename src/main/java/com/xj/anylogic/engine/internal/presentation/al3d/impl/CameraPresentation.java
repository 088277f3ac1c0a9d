/*
 * Offers the agent's 3D cameras as menu entries. Choosing an entry starts a CameraSwitchThread,
 * which reads the window and agent fields kept here to install that camera.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.presentation.MenuChooser;
import com.xj.anylogic.engine.presentation.Camera3D;
import com.xj.anylogic.engine.presentation.Presentation;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

import java.util.HashMap;
import java.util.Map;

final class CameraPresentation extends MenuChooser<Camera3D>
{
    final ShapeWindow3D window;
    final Agent agent;

    CameraPresentation(final ShapeWindow3D w, final String aPresentationName, final Presentation aPresentation, final Agent aAgent)
    {
        super(aPresentationName, aPresentation, aAgent);

        window = w;
        agent = aAgent;

        // The cameras are gathered in a HashMap, so entries are added in hash order rather than in
        // any defined order. The camera name is passed for both text arguments of addEntry.
        final Map<String, Camera3D> cameras = new HashMap<String, Camera3D>();
        aAgent.getCameras3D(cameras);
        for (Map.Entry<String, Camera3D> entry : cameras.entrySet())
        {
            addEntry(entry.getValue(), entry.getKey(), entry.getKey());
        }
    }

    /**
     * A new thread is started for each switch, so the caller returns at once while the thread
     * waits for the experiment locks.
     */
    private void startCameraSwitch(final Camera3D camera3D)
    {
        new CameraSwitchThread(this, camera3D).start();
    }

    @Override
    public void onEntrySelected(final Camera3D aCamera)
    {
        final Camera3D camera3D = aCamera;
        startCameraSwitch(camera3D);
    }
}
