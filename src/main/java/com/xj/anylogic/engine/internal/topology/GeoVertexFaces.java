/*
 * Vertex type for a triangulated geo graph: extends IGGeoVertex with getFaces, a list of triangles
 * of type T, bound to the same graph, vertex, edge and triangle type family.
 */
package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoVertex;

import java.util.List;

public interface GeoVertexFaces<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>>
extends IGGeoVertex<G, V, E> {

	List<T> getFaces();

}
