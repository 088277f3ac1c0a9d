package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.b.Renderer;
import com.xj.anylogic.engine.internal.b.RendererFactory;

public class Al3dFactory extends RendererFactory
{
	/**
	 * Initialize. Sets the factory.
	 */
	static
	{
		RendererFactory.setFactory(new Al3dFactory());
	}

	private Al3dFactory()
	{
		super();
	}

	/**
	 * Creates a renderer for the 3D scene.
	 */
	public final Renderer createRenderer(final boolean offscreen)
	{
		return new SceneRenderer(offscreen);
	}

}
