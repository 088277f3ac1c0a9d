package com.xj.anylogic.engine.internal.mesh;

import com.xj.anylogic.engine.internal.graph.IGVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

import java.util.List;

/**
 * Mesh vertex that has a centroid and a surrounding contour. It offers point containment tests in
 * both MPoint form and raw coordinate form.
 */
public interface IMVertex<G extends IMMesh<G, V, E>, V extends IMVertex<G, V, E>, E extends IMEdge<G, V, E>> 
    extends IGVertex<G, V, E> {
	
	
	//---------------------------------------------------------------------------
	
	
	MPoint getCentroid();

    /**
     * возвращает контур, окружающий данную вершину
     */
    List<MPoint> getContour();

    /**
     * проверяет, находится ли точка в наборе полигонов данной вершины
     */
    boolean contains( MPoint point );
    
    /**
     * проверяет, находится ли точка в наборе полигонов данной вершины
     * @param x - координата x искомой точки в координатах mesh
     * @param y - координата y искомой точки в координатах mesh
     */
    boolean contains( double x, double y );
}
