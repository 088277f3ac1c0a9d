package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeOval;

/**
 * Default figure of an entity or resource unit that has no presentation of its own: a small
 * circle filled with the entity's color.
 */
final class ResourceUnitShape extends ShapeOval {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 1L;

	private final Agent agent;

	ResourceUnitShape(Agent agent) {
		super(ShapeDrawMode.SHAPE_DRAW_2D3D, true, 0.0, 0.0, 0.0, 0.0, null, null, 5.0, 5.0, 10.0, 1.0, LineStyle.LINE_STYLE_SOLID);
		this.agent = agent;
	}

	@Override
	public final void updateDynamicProperties(boolean onlyClickable) {
		// The color may change while the entity lives, so it is read on every update.
		setFillColor(agent.ext(ProcessModelingHelpers.extensionClass).getColor());
		super.updateDynamicProperties(onlyClickable);
	}
}
