package javax.media.opengl;

/**
 * Stand-in for the 3D renderer library (JOGL 1.x, whose no-argument GLCapabilities constructor the served JOGL lacks), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class GLCapabilities {
    public GLCapabilities() {
    }

    public void setDoubleBuffered(boolean b) { }

    public void setHardwareAccelerated(boolean b) { }

    public void setSampleBuffers(boolean b) { }

    public void setNumSamples(int n) { }
}
