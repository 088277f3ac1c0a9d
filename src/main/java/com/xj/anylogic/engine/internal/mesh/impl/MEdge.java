/*
 * Concrete edge type for MMesh.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

public class MEdge extends MAbstractEdge<MMesh, MVertex, MEdge> {

	private static final long serialVersionUID = 1L;

}
