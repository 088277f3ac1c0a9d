/*
 * Mesh vertex that records the triangles around it and is identified by its x and y coordinates.
 * Triangle registration works as it does for edges, with each triangle checked against its own
 * vertex list. Boundary status is derived from the incident edges, not stored.
 */
package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.geo.impl.GAbstractGeoVertex;
import com.xj.anylogic.engine.internal.topology.GeoVertexFaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbstractMeshVertex<G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>> extends GAbstractGeoVertex<G, V, E> implements GeoVertexFaces<G, V, E, T> {

    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient List<T> triangles = new ArrayList<>();

    @AnyLogicCustomSerialization
    private transient List<T> trianglesView = Collections.unmodifiableList(triangles);

    // Inherited from GeoVertexFaces

    /**
     * Returns all triangles around this vertex.
     *
     * @return all triangles around this vertex
     */
    @Override
    public final List<T> getFaces() {
        return trianglesView;
    }

    /**
     * Add 't' to {@link #getFaces()}.
     *
     * @param t triangle, which contain this vertex
     */
    protected final void addTriangle(T t) {
        // The contains check uses equals, so any vertex of the triangle at the same point as this
        // one satisfies it.
        if (!t.getVertices().contains(this)) {
            throw new RuntimeException("Cannot found vertex in 'triangle'");
        }
        // Duplicates are not checked, so each add needs a matching remove.
        triangles.add(t);
    }

    /**
     * Remove 't' from {@link #getFaces()}.
     *
     * @param t 't' to remove
     */
    protected final void removeTriangle(T t) {
        if (!t.getVertices().contains(this)) {
            throw new RuntimeException("Cannot found vertex in 'triangle'");
        }
        triangles.remove(t);
    }

    public final boolean isBoundary() {
        // Returns true as soon as any incident edge is flagged as boundary; a vertex with no edges
        // is never boundary.
        for (E edge : edges) {
            if (edge.isBoundary()) {
                return true;
            }
        }
        return false;
    }

    // Override Object

    @Override
    public int hashCode() {
        // The hash mixes only the coordinate bits, to match equals, which compares only x and y.
        long bits = Double.doubleToLongBits(this.x);
        bits ^= (Double.doubleToLongBits(this.y) * 31);
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractMeshVertex) {
            AbstractMeshVertex<G, V, E, T> other = (AbstractMeshVertex<G, V, E, T>) obj;
            // Two distinct vertex objects at the same point are equal, which lets Triangle2.init
            // count three distinct corners in a HashSet.
            return (other.getX() == this.x) && (other.getY() == this.y);
        }
        return false;
    }
}
