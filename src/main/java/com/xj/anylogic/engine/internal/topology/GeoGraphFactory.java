/*
 * Graph factory that, on top of IGGraphFactory, creates triangle faces of the concrete type T
 * bound to the same graph, vertex and edge types.
 */
package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.graph.IGGraphFactory;

public interface GeoGraphFactory<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>>
extends IGGraphFactory<G, V, E> {

	T createFace();

}
