/*
 * Concrete geo graph parameterized with the mesh vertex, edge and triangle classes.
 */
package com.xj.anylogic.engine.internal.mesh2;

public final class MeshGraph extends GeoGraph<MeshGraph, MeshVertex, MeshEdge, TriangleImpl> {
    private static final long serialVersionUID = 1L;
}
