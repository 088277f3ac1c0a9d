package org.j3d.aviatrix3d;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ShaderArguments extends NodeComponent {
    private final Map<String, Object> uniforms = new HashMap<>();

    public void setUniform(String name, int size, float[] value, int count) { uniforms.put(name, value); }

    public void setUniformSampler(String name, int unit) { uniforms.put(name, unit); }
}
