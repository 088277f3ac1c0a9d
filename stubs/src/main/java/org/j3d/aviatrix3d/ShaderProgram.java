package org.j3d.aviatrix3d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ShaderProgram extends NodeComponent {
    private final List<ShaderObject> objects = new ArrayList<>();

    public void addShaderObject(ShaderObject object) { objects.add(object); }

    public void link() {
    }

    public int getNumShaderObjects() { return objects.size(); }

    public void getShaderObjects(ShaderObject[] out) { objects.toArray(out); }
}
