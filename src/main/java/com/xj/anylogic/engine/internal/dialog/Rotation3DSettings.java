/*
 * An immutable pair of the rotation modifier string and the mode flag text. The no-argument
 * constructor reads both from the controller and the render visitor. save writes them under their
 * keys in the shared store and persists the store only when flush is true.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.Rotation3DController;

public final class Rotation3DSettings {
	
	private final String surface;
	private final String dropdown;
	
	public Rotation3DSettings() {
		this(Rotation3DController.readModifierSetting(), RenderVisitor.readSetting());
	}

	/**
	 * surface holds the modifier string, such as "alt|shift", and dropdown holds the mode text.
	 */
	public Rotation3DSettings(String modifier, String flag) {
		this.surface = modifier;
		this.dropdown = flag;
	}
	
	public final String getModifiers() {
		return surface;
	}
	
	public final String getMode() {
		return dropdown;
	}
	
	public final void save(boolean flush) {
		PropertyStore store = PropertyStore.getInstance();
		store.setProperty("rotation3DModifier", surface);
		store.setProperty(RenderVisitor.settingKey, dropdown);
		if (!flush) return;
		store.save();
	}

}
