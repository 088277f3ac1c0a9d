/*
 * Allows embedding only for the one presentation instance given at construction: canEmbed compares
 * by reference and rejects every other instance. The constructor passes fixed zero values and true
 * flags to the superclass. The target is transient and marked for custom serialization.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
final class TargetEmbeddedPresentation
    extends ShapeEmbeddedObjectPresentation
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 965621428382350945L;

	@AnyLogicCustomSerialization
	private transient ShapeEmbeddedObjectPresentation target;

	TargetEmbeddedPresentation(final Agent owner, final Agent agent, final ShapeEmbeddedObjectPresentation tar)
	{
		super(owner, true, 0.0, 0.0, 0.0, 0.0, true, true, agent);
		this.target = tar;
	}

	@Override
	@AnyLogicInternalAPI
	final boolean canEmbed(final ShapeEmbeddedObjectPresentation instance)
	{
		return instance == target;
	}
}
