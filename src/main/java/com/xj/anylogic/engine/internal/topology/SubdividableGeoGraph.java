package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoGraph;

import java.util.List;
import java.util.Set;

/**
 * Geo graph whose triangle faces can be listed, inserted and removed, and whose edges can be
 * locked or unlocked.
 */
public interface SubdividableGeoGraph<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> extends IGGeoGraph<G,V,E> {
	
	/**
	 * Returns all triangles in triangulation
	 * @return all triangles in triangulation
	 */
	public Set<T> getFaces();

	public Set<E> getEdges2();
	
	/**
	 * Sets edge lock
	 * @param edge Edge to lock or unlock
	 * @param lock True == locked, False == unlocked
	 */
	public void setEdgeLocked(E edge, boolean lock);
	
	public void insertEdge(
			T triangle,
			E edge1,
			E edge2,
			E edge3);
	
	/**
	 * Removes triangle from triangulation
	 * @param triangle Triangle
	 */
	public void removeFace(T triangle);


	/**
	 * These return lists, so a lookup can yield several faces or none.
	 */
	List<T> findFacesByEdges(E e0, E e1, E e2);
	List<T> findFacesByVertices(V v0, V v1, V v2);
}
