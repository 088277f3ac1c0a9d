package com.xj.anylogic.engine.runs;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A root agent with a space, written the way generated code writes one: the space needs the
 * agent's top-level presentation group. Its walkers log their arrivals into its log.
 */
abstract class SpaceRoot extends Agent {

	final List<String> log = new ArrayList<>();

	final ShapeTopLevelPresentationGroup presentation = new ShapeTopLevelPresentationGroup(this, true, 0, 0, 0, 0);

	SpaceRoot(Engine engine) {
		super(engine, null, null);
	}

	@Override
	public Object getPersistentShape(int id) {
		return id == 0 ? presentation : super.getPersistentShape(id);
	}

	/** A population member that logs where and when it arrives */
	static class Walker extends Agent {
		final List<String> log;

		Walker(List<String> log) {
			this.log = log;
		}

		@Override
		public void onArrival() {
			log.add(getIndex() + " arrived @" + time() + " at (" + getX() + ", " + getY() + ")");
		}
	}
}
