/*
 * Holds the state every 3D light shares (diffuse, specular and ambient colors, a global flag and
 * an enabled flag) and turns changes to it into render nodes. Setters store a value only when it
 * differs from the current one, then raise propertiesDirty; setEnabled raises enabledDirty
 * instead. Each concrete subclass builds its own LightNode snapshot in createGroupTask.
 * createTasks appends that node after the parent's tasks, and submitGroupTask sends either a fresh
 * node or a small enabled update to the RenderVisitor and then clears the flags. The nested
 * classes are preset lights that fill in default colors when given null.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.LightNode;
import com.xj.anylogic.engine.internal.drawing.LightEnabledNode;

import java.awt.Color;

/**
 * Class representing 3D Light.
 *
 */
public abstract class Light3D extends AbstractElement3D {
	private static final long serialVersionUID = -5059165224372700431L;
	/**
	 * Defines color of the emanating diffuse light.
	 */
	Color diffuseColor;
	/**
	 * Defines color of the emanating specular light.
	 */
	Color specularColor;
	/**
	 * Defines color of the emanating ambient light.
	 */
	Color ambientColor;
	boolean global;

	boolean enabled = true;
	/**
	 * Raised by any setter that really changes a light property and cleared only in
	 * submitGroupTask after a full node is sent. Being transient, it reads false after
	 * deserialization.
	 */
	transient boolean propertiesDirty;
	/**
	 * Kept apart from propertiesDirty so that toggling enabled alone sends a small enabled update instead
	 * of a full rebuild.
	 */
	private transient boolean enabledDirty; // enabled parameter has changed


    /**
     * Picks the caller's color unless it is null: firstNonNull(null, olive) gives olive, and if
     * both are null the result is null.
     */
    private static Color firstNonNull(Color c1, Color c2) {
        return c1 != null ? c1 : c2;
    }

	/**
	 * Colors may be null and are stored as given. Neither dirty flag is raised here, so
	 * submitGroupTask sends nothing until a setter changes a value; the first light node is the
	 * one createTasks builds.
	 */
	Light3D(final boolean updateAlways, final Color diffuseColor,
			final Color specularColor, final Color ambientColor,
			final boolean global) {
		super(updateAlways);
		this.diffuseColor = diffuseColor;
		this.specularColor = specularColor;
		this.ambientColor = ambientColor;
		this.global = global;
	}

	public Color getDiffuseColor() {
		return diffuseColor;
	}

	public void setDiffuseColor(final Color diffuseColor) {
		// An equal color returns early, so an unchanged value queues no rebuild. The other color
		// setters and setGlobal follow the same pattern.
		if (EngineHelpers.objectsEqual(diffuseColor, this.diffuseColor)) {
			return;
		}
		this.diffuseColor = diffuseColor;
		propertiesDirty = true;
	}

	public Color getSpecularColor() {
		return specularColor;
	}

	public void setSpecularColor(final Color specularColor) {
		if (EngineHelpers.objectsEqual(specularColor, this.specularColor)) {
			return;
		}
		this.specularColor = specularColor;
		propertiesDirty = true;
	}

	public Color getAmbientColor() {
		return ambientColor;
	}

	public void setAmbientColor(final Color ambientColor) {
		if (EngineHelpers.objectsEqual(ambientColor, this.ambientColor)) {
			return;
		}
		this.ambientColor = ambientColor;
		propertiesDirty = true;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(final boolean global) {
		if (global == this.global) {
			return;
		}
		this.global = global;
		propertiesDirty = true;
	}

	/**
	 * Sets whether the light is enabled.
	 * 
	 * Default value is <code>true</code>.
	 */
	public void setEnabled(final boolean enabled) {
		// Toggling twice before a submit, true to false to true, leaves enabledDirty set, so one
		// enabled update carrying the current value is still sent.
		if (enabled == this.enabled) {
			return;
		}
		this.enabled = enabled;
		enabledDirty = true;
	}

	/**
	 * Returns whether the light is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public ShapeGroup getGroup() {
		return shapeGroup;
	}

	@Override
	public Presentable getPresentable() {
		return super.getPresentable();
	}

	public String getName() {

		return EngineHelpers.describeShapeName(this, getPresentable());
	}

	@Override
	final int getElementCount() {
		// Reserves one slot past the parent's elements for the light node that createTasks fills.
		return super.getElementCount() + 1;
	}

	@Override
	final RenderNode[] createTasks() {
		final RenderNode[] r = super.createTasks();
		// The light node goes into the extra slot counted by getElementCount, right after the
		// parent's tasks; with 3 parent elements it lands at index 3.
		r[super.getElementCount()] = createGroupTask();
		return r;
	}

	abstract LightNode createGroupTask();

	private LightEnabledNode createEnabledUpdate() {
		// Carries only this light and its current enabled value, not the colors or geometry.
		return new LightEnabledNode(this, enabled);
	}

	/**
	 * Left empty; light changes reach the renderer through the dirty flags in submitGroupTask.
	 */
	@Override
	public void update() {
	}

	@Override
	final void submitGroupTask(final RenderVisitor pipeline) {
		// The parent's group task is submitted before any light update.
		super.submitGroupTask(pipeline);

		// Changing a color and then calling setEnabled(false) before a submit sends one rebuilt
		// node with enabled false and no separate enabled update.
		if (propertiesDirty) {
			pipeline.visitLight(createGroupTask());
			propertiesDirty = false;
			// re-enabling light is not necessary as it was recreated with "enabled" value taken into account
			enabledDirty = false;
		}

		// Reached with enabledDirty still set only when no rebuild was sent in this call.
		if (enabledDirty) {
			pipeline.visitLightEnabled(createEnabledUpdate());
			enabledDirty = false;
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void refreshNonPublic3D() {
		// Raises dirty only for lights built with updateAlways false. It never clears dirty, so a
		// light that is already dirty stays dirty.
		dirty |= !updateAlways;
	}

	@Override
	public Light3D clone() {
		// Copies through copyForGroup with no target group and casts the result back. The subclass
		// clone methods narrow this cast to their own type.
		return (Light3D)copyForGroup(null);
	}

	public static class CarHeadlight extends Light3DSpot {
		private static final long serialVersionUID = -2116363952557299428L;

		public CarHeadlight(final double x, final double y, final double z) {
			// Defaults: no color, so olive is used, and updateAlways and global are both true.
			this(null, x, y, z, 0.17453292519943295, 1.5707963267948966, true, true);
		}

		public CarHeadlight(final Color diffuseColor, final double x, final double y, final double z,
				final boolean updateAlways, final boolean global) {
			this(diffuseColor, x, y, z, 0.17453292519943295, 1.5707963267948966, updateAlways, global);
		}

		public CarHeadlight(final Color diffuseColor, final double x, final double y, final double z, final double angleX, final double angleZ,
				final boolean updateAlways, final boolean global) {
			// Arguments by position: cutOffAngle π/6, dropOffRate 0, attenuation constant 0,
			// linear 0.01, quadratic 0. A null diffuse falls back to olive. Specular is the
			// diffuse scaled by 255/256, and there is no ambient color.
			super(updateAlways, x, y, z, angleX, angleZ, 0.5235987755982988, 0, 0, 0.01, 0,
					firstNonNull(diffuseColor, UtilitiesColor.olive), UtilitiesColor.scaleBrightness(firstNonNull(diffuseColor, UtilitiesColor.olive), 255 / 256.0), null, global);
		}
	}

	public static class StreetLight extends Light3DPoint {
		private static final long serialVersionUID = 8479379952565469441L;

		public StreetLight(final double x, final double y, final double z) {
			this(null, x, y, z, true, true);
		}

		public StreetLight(final Color diffuseColor, final double x, final double y, final double z, final boolean updateAlways, final boolean global) {
			// A null color falls back to slate gray. Specular is that color with its brightness
			// scaled by 0.8203125, and there is no ambient color.
			super(updateAlways, x, y, z, 0.0, 0.003, 0, firstNonNull(diffuseColor, UtilitiesColor.slateGray), UtilitiesColor.scaleBrightness(firstNonNull(diffuseColor, UtilitiesColor.slateGray), 0.8203125), null, global);
		}
	}

    public static class Daylight extends Light3DAmbient {
		private static final long serialVersionUID = 7125478111001473114L;

		public Daylight() {
            this(null, true, true);
        }

        public Daylight(final Color color, final boolean updateAlways, final boolean global) {
            // Diffuse defaults to silver and specular is null. Ambient is the diffuse color with
            // its brightness scaled to one third.
            super(updateAlways, firstNonNull(color, UtilitiesColor.silver), null, UtilitiesColor.scaleBrightness(firstNonNull(color, UtilitiesColor.silver), 1 / 3.0), global);
        }
    }

    public static class Moonlight extends Light3DAmbient {
		private static final long serialVersionUID = 7125478111001473114L;

		public Moonlight() {
            this(null, true, true);
        }

        public Moonlight(final Color color, final boolean updateAlways, final boolean global) {
            // Same layout as Daylight, but the default color is gray.
            super(updateAlways, firstNonNull(color, UtilitiesColor.gray), null, UtilitiesColor.scaleBrightness(firstNonNull(color, UtilitiesColor.gray), 1 / 3.0), global);
        }
    }
}
