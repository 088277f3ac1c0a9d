/*
 * Concrete vertex type for MMesh.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

public class MVertex extends MAbstractVertex<MMesh, MVertex, MEdge> {

	private static final long serialVersionUID = 1L;

}
