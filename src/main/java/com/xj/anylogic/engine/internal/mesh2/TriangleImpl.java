/*
 * Concrete triangle that closes Triangle2 over MeshGraph, MeshVertex and MeshEdge.
 */
package com.xj.anylogic.engine.internal.mesh2;

public final class TriangleImpl extends Triangle2<MeshGraph, MeshVertex, MeshEdge, TriangleImpl> {
    private static final long serialVersionUID = 1L;
}
