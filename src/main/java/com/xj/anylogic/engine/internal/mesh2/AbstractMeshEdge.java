/*
 * Mesh edge that records the triangles containing it, along with a boundary flag. Subclasses or
 * the package add and remove triangles, and each one is checked against the triangle's own edge
 * list. Other code reads the triangles only through an unmodifiable view.
 */
package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.geo.impl.GAbstractGeoEdge;
import com.xj.anylogic.engine.internal.topology.GeoEdgeFaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbstractMeshEdge<G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>> extends GAbstractGeoEdge<G, V, E> implements GeoEdgeFaces<G, V, E, T> {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false and changes only through setBoundary; adding or removing triangles does
     * not update it.
     */
    private boolean boundary = false;

    @AnyLogicCustomSerialization
    private transient List<T> triangles = new ArrayList<>();

    @AnyLogicCustomSerialization
    private transient List<T> trianglesView = Collections.unmodifiableList(triangles);

    @Override
    public final List<T> getFaces() {
        return trianglesView;
    }

    @Override
    public final boolean isBoundary() {
        return boundary;
    }

    protected final void setBoundary(boolean value) {
        this.boundary = value;
    }

    /**
     * Add 't' to {@link #getFaces()}.
     *
     * @param t triangle, which contains this edge
     */
    protected final void addTriangle(T t) {
        // The triangle must already list this edge, so its edges must be set, for example by
        // Triangle2.init, before it is registered here.
        if (!t.getEdges().contains(this)) {
            throw new RuntimeException("Cannot found edge in 'triangle'");
        }
        // There is no duplicate check, so adding the same triangle twice lists it twice.
        triangles.add(t);
    }

    /**
     * Remove 't' from {@link #getFaces()}.
     *
     * @param t 't' to remove
     */
    protected final void removeTriangle(T t) {
        if (!t.getEdges().contains(this)) {
            throw new RuntimeException("Cannot found edge in 'triangle'");
        }
        // Removes only the first occurrence, and does nothing if t was never added.
        triangles.remove(t);
    }
}
