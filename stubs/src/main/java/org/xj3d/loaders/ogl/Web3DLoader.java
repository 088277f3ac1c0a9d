package org.xj3d.loaders.ogl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.j3d.aviatrix3d.Group;
import org.j3d.renderer.aviatrix3d.loader.AVModel;

/**
 * Stand-in for the 3D renderer library (Xj3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Web3DLoader {
    public void setLoadFlags(int flags) { }

    public AVModel load(URL url) throws IOException { return emptyModel(); }

    public AVModel load(File file) throws IOException { return emptyModel(); }

    public AVModel load(InputStream in, URL base) throws IOException { return emptyModel(); }

    public AVModel load(InputStream in, File base) throws IOException { return emptyModel(); }

    /** No X3D/VRML parsing here: every model loads empty. */
    private static AVModel emptyModel() {
        Group root = new Group();
        return new AVModel() {
            @Override
            public Group getModelRoot() { return root; }

            @Override
            public Map getExternallyDefinedFiles() { return new HashMap<>(); }
        };
    }
}
