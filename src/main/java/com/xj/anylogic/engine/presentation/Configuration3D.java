package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.FloatValueNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 3D scene settings of an agent's top-level presentation group, pushed to the 3D world: the scale of
 * the model clock for the behaviours of loaded 3D objects.
 */
public class Configuration3D implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ShapeTopLevelPresentationGroup group;

	private transient boolean dirty = true;

	public Configuration3D(ShapeTopLevelPresentationGroup group) {
		this.group = group;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		dirty = true;
	}

	/**
	 * Requests the settings to be sent again on the next {@link #applyToWorld(Panel, boolean)}.
	 */
	public void markDirty() {
		dirty = true;
	}

	/**
	 * Sends the settings to the panel's 3D world when they are marked dirty or forceAll is set.
	 */
	public void applyToWorld(Panel panel, boolean forceAll) {
		RenderVisitor world = panel.getWorld3D();
		if (world == null || !(dirty || forceAll)) {
			return;
		}
		dirty = false;
		Presentable presentable = group.getPresentable();
		if (presentable instanceof Agent && ((Agent) presentable).getEngine() != null) {
			world.visitFloatValue(new FloatValueNode((float) ((Agent) presentable).getEngine().getRealTimeScale()));
		}
	}
}
