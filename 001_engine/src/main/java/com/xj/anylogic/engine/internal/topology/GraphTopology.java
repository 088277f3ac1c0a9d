package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;

import java.util.List;

/**
 * Read-only list views of a mesh's vertices, edges and faces, plus lookups between faces, edges
 * and vertices.
 */
public interface GraphTopology<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> {

	List<V>	getVertices();
	List<E>	getEdges();
	List<T>	getFaces();
	
	List<V>	getFaceVertices(T face);
	List<E> getFaceEdges(T face);
	
	E	getOuterEdge(T face);
	T	getFaceOfEdge(E edge);
	
	V getEdgeStartVertex(E edge);
	E	findEdge(V a, V b);

}
