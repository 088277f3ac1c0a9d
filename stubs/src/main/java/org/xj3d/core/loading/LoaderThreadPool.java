package org.xj3d.core.loading;

/**
 * Stand-in for the 3D renderer library (Xj3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class LoaderThreadPool {
    private static LoaderThreadPool pool;

    public static ThreadGroup getThreadGroup() { return null; }

    public static synchronized LoaderThreadPool getLoaderThreadPool() {
        if (pool == null)
            pool = new LoaderThreadPool();
        return pool;
    }

    public void shutdown() {
    }
}
