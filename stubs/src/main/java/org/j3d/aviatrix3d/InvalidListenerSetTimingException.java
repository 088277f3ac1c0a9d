package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class InvalidListenerSetTimingException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public InvalidListenerSetTimingException(String msg) { super(msg); }
}
