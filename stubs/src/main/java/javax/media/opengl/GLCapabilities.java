package javax.media.opengl;

/**
 * Stand-in for the 3D renderer library (JOGL 1.x, whose no-argument GLCapabilities constructor the served JOGL lacks), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class GLCapabilities {
    private boolean doubleBuffered = true;
    private boolean hardwareAccelerated = true;
    private boolean sampleBuffers;
    private int numSamples;

    public GLCapabilities() {
    }

    public void setDoubleBuffered(boolean b) { doubleBuffered = b; }

    public void setHardwareAccelerated(boolean b) { hardwareAccelerated = b; }

    public void setSampleBuffers(boolean b) { sampleBuffers = b; }

    public void setNumSamples(int n) { numSamples = n; }

    public int getNumSamples() { return numSamples; }
}
