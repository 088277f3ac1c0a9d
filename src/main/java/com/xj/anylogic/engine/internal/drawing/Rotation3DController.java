package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.SettingsProvider;
import com.xj.anylogic.engine.presentation.Camera3D;
import com.xj.anylogic.engine.presentation.Element3D_xjal;

import java.awt.Component;
import java.awt.event.KeyEvent;

public abstract class Rotation3DController extends Element3D_xjal {

	protected static int modifierMask;
	
	private static double maxDistance = 2000;
	private static double minDistance = 10;

	private static double fieldOfView = 45;
	
	//Settings key and the modifier names recognized in its value
	private static String modifierKey = "rotation3DModifier";
	private static String altKeyName = "alt";
	private static String shiftKeyName = "shift";
	private static String ctrlKeyName = "ctrl";
	
	static {
		initModifierFlags();
	}
	
	//Re-reads the modifier setting into the modifier mask; alt is used when nothing else is set
	public static void initModifierFlags() {
		String rawModifierKey = readModifierSetting();

		int parsed = 0;
		if (rawModifierKey.contains(ctrlKeyName)) {
			parsed = KeyEvent.CTRL_MASK;
		}
		if (rawModifierKey.contains(shiftKeyName)) {
			parsed |= KeyEvent.SHIFT_MASK;
		}
		if (rawModifierKey.contains(altKeyName) || parsed == 0) {
			parsed |= KeyEvent.ALT_MASK;
		}
		
		modifierMask = parsed;
	}

	
	//Defaults to "ctrl" on platform 789 and to "alt" elsewhere
	public static String readModifierSetting() {
		return SettingsProvider.getSetting(modifierKey, EngineHelpers.detectPlatform() != 789 ? "alt" : "ctrl");
	}
	
	public abstract Component getComponent();

	public abstract void beginRotation();
	
	public abstract void endRotation();
	
	public abstract Camera3D getCamera();
	
}
