/*
 * Concrete mesh that always sets up a spatial grid.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

public class MMesh extends MAbstractMesh<MMesh, MVertex, MEdge> {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initializeGrid() {
		grid = new MMeshGrid<>(this);
	}

}
