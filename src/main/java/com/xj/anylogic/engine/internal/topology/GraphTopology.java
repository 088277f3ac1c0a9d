package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;

import java.util.List;

/**
 * Read-only list views of a triangle face's vertices, edges and neighbour faces, plus lookups
 * between faces, edges and vertices.
 */
public interface GraphTopology<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> {

	List<V>	getVertices();
	List<E>	getEdges();
	List<T>	getFaces();
	
	E	getSharedEdge(T face);
	V	getOppositeVertex(E edge);
	E	getEdgeBetween(V a, V b);
	
	List<V>	getCommonVertices(T face);
	List<E>	getCommonEdges(T face);
	T	getNeighbourAcross(E edge);

}
