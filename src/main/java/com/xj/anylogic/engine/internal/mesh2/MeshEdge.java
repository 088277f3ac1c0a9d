/*
 * Concrete mesh edge that closes the generic edge over the MeshGraph family of types.
 */
package com.xj.anylogic.engine.internal.mesh2;

public final class MeshEdge extends AbstractMeshEdge<MeshGraph, MeshVertex, MeshEdge, TriangleImpl> {
    private static final long serialVersionUID = 1L;
}
