/*
 * Enumerates the agent layout kinds, each carrying a display name taken from Messages that
 * formatName() returns unchanged.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

public enum LayoutType {

	LAYOUT_USER_DEFINED(Messages.layoutUserDefinedName),
	LAYOUT_RANDOM(Messages.layoutRandomName),
	LAYOUT_ARRANGED(Messages.layoutArrangedName),
	LAYOUT_RING(Messages.layoutRingName),
	LAYOUT_SPRING_MASS(Messages.layoutSpringMassName);
	
	private final String name;
	
	private LayoutType(String name) {
		this.name = name;
	}
	
	public final String formatName() {
		return name;
	}
}
