/*
 * Concrete mesh vertex that closes the generic vertex over the MeshGraph family.
 */
package com.xj.anylogic.engine.internal.mesh2;

public final class MeshVertex extends AbstractMeshVertex<MeshGraph, MeshVertex, MeshEdge, TriangleImpl> {
    private static final long serialVersionUID = 1L;
}
