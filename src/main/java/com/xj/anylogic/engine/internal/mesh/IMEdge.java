/*
 * Mesh edge contract: on top of the graph edge, each edge exposes two MPoints, left and right,
 * plus a centroid point.
 */
package com.xj.anylogic.engine.internal.mesh;

import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

public interface IMEdge<G extends IMMesh<G, V, E>, V extends IMVertex<G, V, E>, E extends IMEdge<G, V, E>>
	extends IGEdge<G, V, E> {
	
	
	//---------------------------------------------------------------------------
	 
	 
	MPoint getLeft();
	MPoint getRight();
	MPoint getCentroid();

}
