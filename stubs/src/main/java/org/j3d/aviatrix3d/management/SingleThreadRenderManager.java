package org.j3d.aviatrix3d.management;

import org.j3d.aviatrix3d.ApplicationUpdateObserver;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SingleThreadRenderManager implements RenderManager {
    private int minimumFrameInterval = 20;
    private volatile ApplicationUpdateObserver observer;
    private volatile boolean enabled;
    private volatile boolean shutdown;
    private Thread thread;

    @Override
    public void setMinimumFrameInterval(int ms) { minimumFrameInterval = Math.max(1, ms); }

    @Override
    public void setApplicationObserver(ApplicationUpdateObserver observer) { this.observer = observer; }

    @Override
    public void addDisplay(DisplayCollection display) {
    }

    @Override
    public void removeDisplay(DisplayCollection display) {
    }

    /**
     * While enabled, a daemon thread calls {@code updateSceneGraph()} on the observer once per frame
     * interval; it runs until {@link #shutdown()}.
     */
    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && thread == null && !shutdown) {
            thread = new Thread(this::run, "render-manager");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public synchronized void shutdown() {
        shutdown = true;
        enabled = false;
        ApplicationUpdateObserver o = observer;
        if (o != null)
            o.appShutdown();
    }

    private void run() {
        while (!shutdown) {
            ApplicationUpdateObserver o = observer;
            if (enabled && o != null)
                o.updateSceneGraph();
            try {
                Thread.sleep(minimumFrameInterval);
            } catch (InterruptedException e) {
                // an interrupt only wakes the loop early for the next frame
            }
        }
    }
}
