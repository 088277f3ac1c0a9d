/*
 * Narrows the graph factory contract to the MAbstract mesh, vertex and edge classes and declares
 * one creator for each.
 */
package com.xj.anylogic.engine.internal.mesh;

import com.xj.anylogic.engine.internal.graph.IGGraphFactory;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;

public interface IMMeshFactory<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> 
    extends IGGraphFactory<G, V, E> {
	G createGraph();
	V createVertex();
	E createEdge();
}
