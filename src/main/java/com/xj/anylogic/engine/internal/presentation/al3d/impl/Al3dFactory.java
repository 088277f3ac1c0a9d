package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.RenderFactory;

public class Al3dFactory extends RenderFactory
{
	/**
	 * Initialize. Sets the factory.
	 */
	static
	{
		RenderFactory.setProvider(new Al3dFactory());
	}

	private Al3dFactory()
	{
		super();
	}

	/**
	 * Creates a renderer for the 3D scene.
	 */
	public final RenderVisitor createRenderer(final boolean offscreen)
	{
		return new SceneRenderer(offscreen);
	}

}
