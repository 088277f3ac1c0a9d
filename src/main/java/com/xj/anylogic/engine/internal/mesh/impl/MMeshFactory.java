/*
 * Creates the concrete mesh, vertex and edge types so that generic builders can fill an MMesh.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.internal.mesh.IMMeshFactory;

public class MMeshFactory implements IMMeshFactory<MMesh, MVertex, MEdge> {

	@Override
	public MMesh createGraph() {
		return new MMesh();
	}

	@Override
	public MVertex createVertex() {
		return new MVertex();
	}

	@Override
	public MEdge createEdge() {
		return new MEdge();
	}

}
