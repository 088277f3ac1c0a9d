/*
 * Installs a chosen camera in the 3D window while holding the experiment's write and read mutexes.
 * Afterwards it asks the presentation to redraw when the engine is not running.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.presentation.Camera3D;

final class CameraSwitchThread extends Thread
{
    private CameraPresentation presentation;
    private final Camera3D camera;

    CameraSwitchThread(final CameraPresentation aPresentation, final Camera3D aCamera)
    {
        super();
        presentation = aPresentation;
        camera = aCamera;
    }

    @Override
    public final void run()
    {
        boolean shouldNotify = false;
        // The write mutex is taken before the read mutex. Code that holds both must take them in
        // this order, or the threads can deadlock.
        synchronized (presentation.agent.getExperiment().getMutexWrite_xjal()) {
            synchronized (presentation.agent.getExperiment().getMutexRead_xjal()) {
                presentation.window.setCamera(camera);
                shouldNotify = presentation.agent.getEngine().getState() != Engine.RUNNING;
            }
        }
        // The refresh runs after both locks are released.
        if (shouldNotify) presentation.agent.getPresentation().refresh();
    }
}
