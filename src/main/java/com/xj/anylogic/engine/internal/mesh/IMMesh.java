/*
 * Extends the graph contract with geometry. A mesh holds a set of MPoints. A vertex is added
 * together with the zone points that outline it, and an edge is added between two vertices with a
 * left and a right point. A vertex can then be looked up by the point it covers.
 */
package com.xj.anylogic.engine.internal.mesh;

import com.xj.anylogic.engine.internal.graph.IGGraph;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

import java.util.List;
import java.util.Set;

public interface IMMesh<G extends IMMesh<G, V, E>, V extends IMVertex<G, V, E>, E extends IMEdge<G, V, E>> 
    extends IGGraph<G, V, E> {
	
	
	//---------------------------------------------------------------------------
	
	
	Set<MPoint> getPoints();

    void addPoint( MPoint point );
    
    /**
     * добавляет вершину
     */
    void addVertex( V vertex, List<MPoint> zoneVertices );
    
    /**
     * добавляет ребро
     */
    void addEdge( E edge, V fromVertex, V toVertex, MPoint leftVertex, MPoint rightVertex );
    V findVertex( MPoint point );
    V findVertex( double x, double y );
}
