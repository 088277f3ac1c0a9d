package org.j3d.renderer.aviatrix3d.loader;

import java.util.Map;

import org.j3d.aviatrix3d.Group;

/**
 * Stand-in for the 3D renderer library (j3d.org), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public interface AVModel {
    Group getModelRoot();

    Map getExternallyDefinedFiles();
}
